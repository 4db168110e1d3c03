package app.action2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.map.PropertyPath;

import com.lorrinor.otml.NavigationManager;
import com.lorrinor.otml.OtmlDefaultActivity;
import com.lorrinor.otml.OtmlEventHub;
import com.lorrinor.otml.core.OtmlDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataSourceActionsTest extends ActionScreens {

    /** The label "lbl" reports each save it is the delegate of through set_event_value. */
    private static final String LABEL = "<label id=\"lbl\"><actions>"
            + action("otml_ds_save_ok", "set_event_value", "-", "last_save", "ok")
            + action("otml_ds_save_fail", "set_event_value", "-", "last_save", "fail")
            + "</actions></label>";

    private OtmlDefaultActivity activity;

    private String run(String trigger) {
        OtmlEventHub.instance.values.remove("last_save");
        activity.manageTrigger(trigger);
        return (String) OtmlEventHub.instance.values.get("last_save");
    }

    private String value(String path) {
        PropertyPath p = new PropertyPath(path);
        return NavigationManager.findDataSource(activity, p.first()).getValueByPath(new PropertyPath(path.substring(path.indexOf('.') + 1)));
    }

    @Test
    public void saveCopyAndConvertActionsEditTheScreenSources() throws Exception {
        String save = "otml_ds_save_delegate";
        activity = show("<screen><layout><actions>"
                + action("create", "save_as_ds_create", "otml_store_p.person", save, "lbl", "name", "Bob", "zip", "00100")
                + action("update", "save_as_ds_update_strict", "otml_store_p.person", save, "lbl", "city", "Milan")
                + action("add", "save_as_ds_add", "otml_store_p.cards", save, "lbl", "num", "7")
                + action("delete", "delete_ds", "otml_store_p.person.zip", save, "lbl")
                + action("copy", "ds_copy", "otml_store_p.copy", save, "lbl", "src", "src.[]")
                + action("replace", "replace_ds_field", "-", "ds_path", "otml_store_p.person.city", "target_value", "Milan", "new_value", "Turin")
                + action("json", "json_to_ds", "-", "input", "{&quot;k&quot;:&quot;v&quot;}", "ds_name", "otml_store_p.json")
                + action("filter", "ds_to_json_filter", "-", "path_ds_name", "otml_store_p.person", "fields", "name;city")
                + action("none", "ds_to_json_filter", "-", "path_ds_name", "otml_store_p.person")
                + "</actions><container id=\"main\">" + LABEL + "</container></layout>"
                + "<datasources><datasource key=\"otml_store_p\"><element key=\"person\"><element key=\"name\" val=\"Ann\"/>"
                + "<element key=\"city\" val=\"Rome\"/></element><element key=\"json\"/></datasource>"
                + "<datasource key=\"src\"><element key=\"item\" val=\"a\"/><element key=\"item\" val=\"b\"/></datasource>"
                + "</datasources></screen>");

        assertEquals("ok", run("create"));
        assertEquals("Bob", value("otml_store_p.person.name"));
        assertEquals("00100", value("otml_store_p.person.zip"));
        assertEquals("ok", run("update"));
        assertEquals("Milan", value("otml_store_p.person.city"));
        assertEquals("ok", run("add"));
        assertEquals("7", value("otml_store_p.cards.[0].num"));
        assertEquals("ok", run("delete"));
        assertNull(value("otml_store_p.person.zip"));
        assertEquals("fail", run("delete"));
        assertEquals("ok", run("copy"));
        OtmlDataSource copy = NavigationManager.findDataSource(activity, "otml_store_p").findFirstByPath(new PropertyPath("copy"));
        assertEquals(2, copy.getElements().size());
        run("replace");
        assertEquals("Turin", value("otml_store_p.person.city"));
        run("json");
        assertEquals("v", value("otml_store_p.json.k"));
        run("filter");
        assertEquals("{\"name\":\"Bob\",\"city\":\"Turin\"}", OtmlEventHub.instance.values.get("ds_to_json_filter_ok"));
        run("none");
        assertEquals("{}", OtmlEventHub.instance.values.get("ds_to_json_filter_ok"));
    }
}
