package com.lorrinor.otml.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.biometric.DataSourceStore;

import app.map.PropertyPath;
import app.map.RemoveDataSourceOperation;
import app.storage.ContextHolder;

import com.lorrinor.otml.DataStoreMigrator;
import com.lorrinor.otml.resourcedownloader.NameResourceIdentifier;

import it.fenlatec.AppHost;

import java.io.File;
import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import markup.ElementNode;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import resources.UnsignedResource;

@RunWith(RobolectricTestRunner.class)
public class OtmlDataSourceTest {

    @BeforeClass
    public static void serve() throws Exception {
        // the app reads the content stand-in's address and key when it starts
        AppHost.serve(new File("stubs/content"));
    }

    private static OtmlDataSource parse(String xml) {
        return new OtmlDataSource((ElementNode) new ContextHolder().parseXml(xml));
    }

    @Test
    public void builtFromXmlTurnsIntoJsonBundleAndBytes() throws Exception {
        // Keys become "k", values "v" and children "e". An empty key is left out, so list items
        // carry only "v", and the non-element node is not kept.
        OtmlDataSource ds = parse("<datasource key=\"acc\"><element key=\"iban\" val=\"IT60\"/>"
                + "<element key=\"tx\"><element key=\"\" val=\"1\"/><element key=\"\" val=\"2\"/></element>"
                + "<other key=\"skipped\"/></datasource>");
        assertEquals("{\"k\":\"acc\",\"e\":[{\"k\":\"iban\",\"v\":\"IT60\"},{\"k\":\"tx\",\"e\":[{\"v\":\"1\"},{\"v\":\"2\"}]}]}",
                ds.toJson().toString());
        // Equal after the bundle round trip, as it is after the byte round trip below.
        assertEquals(ds, new OtmlDataSource(ds.toBundle()));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        ds.writeExternal(out);
        // Flushed so the stream's buffered block data is in the byte array before it is read.
        out.flush();
        assertEquals(ds, OtmlDataSource.deserialize(bytes.toByteArray()));
    }

    @Test
    public void pathsFindCreateAndRemoveNodes() {
        OtmlDataSource ds = parse("<datasource key=\"acc\"><element key=\"tx\">"
                + "<element key=\"\"><element key=\"amt\" val=\"1\"/></element>"
                + "<element key=\"\"><element key=\"amt\" val=\"2\"/></element></element></datasource>");
        // "[]" matches every item of the list.
        List all = ds.findAllByPath(new PropertyPath("tx.[].amt"));
        assertEquals(2, all.size());
        // Indexes count from 0: [1] is the second item.
        assertEquals("2", ds.getValueByPath(new PropertyPath("tx.[1].amt")));
        // A lookup past the end gives null and adds nothing: tx still grows only to 4 below.
        assertNull(ds.getValueByPath(new PropertyPath("tx.[5].amt")));

        // a creating lookup adds what the path names, padding a list up to the index
        ds.findFirst(new PropertyPath("tx.[3].amt").cursor()).setValue("4");
        // Two items padded up to four so that index 3 exists.
        assertEquals(4, ds.findChild("tx").getChildCount());
        assertEquals("4", ds.getValueByPath(new PropertyPath("tx.[3].amt")));

        RemoveDataSourceOperation remove = new RemoveDataSourceOperation();
        // This path starts at the data source's own key, "acc"; the value lookups start below it.
        ds.traverseMatching(new PropertyPath("acc.tx.[0]"), remove);
        assertTrue(remove.removed);
        // The items after the removed one move up, so amt 2 is now at [0].
        assertEquals("2", ds.getValueByPath(new PropertyPath("tx.[0].amt")));
    }

    @Test
    public void storeMigratesOldXmlAndKeepsSavedSources() throws Exception {
        // a data source an older version kept as XML in "otmldsstore"
        new ContextHolder("otmldsstore").writeResource(new NameResourceIdentifier("old", null),
                new UnsignedResource("<datasource key=\"old\"><element key=\"a\" val=\"1\"/></datasource>".getBytes("UTF-8")));
        // The old XML entry is read through the store that getDataStore gives.
        DataSourceStore store = DataStoreMigrator.getDataStore();
        assertEquals("1", store.getDataSource("old").getValueByPath(new PropertyPath("a")));
        assertNull(store.getDataSource("never_saved"));

        OtmlDataSource prefs = parse("<datasource key=\"prefs\"><element key=\"city\" val=\"Milano\"/></datasource>");
        store.saveDataSource(prefs, "prefs");
        // Saving finishes on the main looper; idling lets it reach storage before a new store
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(prefs, new DataSourceStore().getDataSource("prefs"));
        store.removeDataSource("prefs");
        // Removal reaches storage with no idle needed: a new store finds nothing.
        assertNull(new DataSourceStore().getDataSource("prefs"));
    }
}
