package com.lorrinor.otml;

import android.content.Intent;

import app.map.NavigationMark;
import app.map.NavigationStack;
import app.map.XmlPage;

import com.lorrinor.otml.util.ArrayStack;

import java.util.HashMap;

import manifest.ManifestUpdater;
import manifest.UpdaterHolder;

import org.robolectric.Robolectric;

/**
 * Opens a screen of an OTML map the way NavigationManager.startApp does: the map on the stack, a
 * navigation mark, and the activity started with the screen's name and the mark's id.
 */
public final class ModelFixture {

    /**
     * The stack must hold the map and the mark before the activity is built, because the intent
     * carries only the screen's name and the mark's id.
     */
    public static OtmlDefaultActivity show(String mapXml, String screen) {
        it.fenlatec.AppHost.device();
        // the content update has not run: a manifest without styles
        ManifestUpdater updater = UpdaterHolder.updater;
        // The style maps are replaced on every call, so styles set by an earlier test never reach
        // this screen.
        updater.styleByTag = new HashMap();
        updater.styleByClass = new HashMap();
        updater.styleById = new HashMap();
        NavigationStack stack = new NavigationStack();
        // A new stack on every call, so no page or mark from an earlier test is kept.
        stack.entries = new ArrayStack<>();
        stack.pushPage(new XmlPage(mapXml));
        NavigationMark mark = new NavigationMark();
        stack.addMark(mark);
        NavigationManager.instance.stack = stack;
        Intent intent = new Intent().putExtra("otml_map_entry", screen).putExtra("otml_mark_id", mark.activityId);
        return Robolectric.buildActivity(OtmlDefaultActivity.class, intent).setup().get();
    }
}
