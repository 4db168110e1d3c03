package app.action2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.map.PropertyPath;

import com.lorrinor.otml.NavigationManager;
import com.lorrinor.otml.OtmlDefaultActivity;
import com.lorrinor.otml.OtmlEventHub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionBranchesTest extends ActionScreens {

    @Test
    public void aConditionDecidesWhetherTheActionRuns() throws Exception {
        OtmlDefaultActivity activity = show("<screen><layout><actions>"
                + "<action trigger=\"go\" type=\"set_event_value\" target=\"-\"><parameters><param name=\"ran\" value=\"yes\"/>"
                + "</parameters><condition><clause type=\"is_equals\"><param name=\"op1\" value=\"$flags.on\"/>"
                + "<param name=\"op2\" value=\"yes\"/></clause></condition></action>"
                + "</actions><container id=\"main\"/></layout><datasources><datasource key=\"flags\">"
                + "<element key=\"on\" val=\"no\"/></datasource></datasources></screen>");
        OtmlEventHub.instance.values.remove("ran");

        activity.manageTrigger("go");
        assertNull(OtmlEventHub.instance.values.get("ran"));

        NavigationManager.findDataSource(activity, "flags").findFirstByPath(new PropertyPath("on")).setValue("yes");
        activity.manageTrigger("go");
        assertEquals("yes", OtmlEventHub.instance.values.get("ran"));
    }

    @Test
    public void onlyRegisteredNamesRun() throws Exception {
        OtmlDefaultActivity activity = show(screen("", ""));
        OtmlAction unknown = OtmlAction.parseAll(action("go", "no_such_action", "-")).get(0);
        OtmlAction queueStop = OtmlAction.parseAll(action("go", "queue_stop", "otml_all_queue")).get(0);

        assertFalse(unknown.runWithComponent(activity.getInflater(), null));
        assertTrue(queueStop.runWithComponent(activity.getInflater(), null));
    }
}
