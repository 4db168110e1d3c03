package com.lorrinor.otml.component;

import android.os.Bundle;

import app.map.XmlPage;

import com.lorrinor.otml.NavigationManager;
import com.lorrinor.otml.OtmlActivity;

import it.fenlatec.AppHost;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Base of the component tests: the app starts from its launcher against the JVM's content
 * stand-in, and a page written in the test comes with a navigation to its screen "s", as a
 * server's answer brings a page (otml_piggybacking); the host then plays the fingers.
 */
abstract class ComponentScreens {

    final AppHost host = new AppHost();

    @BeforeClass
    public static void serve() throws Exception {
        AppHost.serve(new File("stubs/content"));
    }

    @Before
    public void start() throws Exception {
        host.launch();
        // This text shows once the launcher's screen is up, so top() is that activity when a test
        // opens its page.
        host.waitForText("Fenlatec", 20000);
    }

    @After
    public void stop() {
        host.close();
    }

    /**
     * Opens the screen "s" whose layout is the given components in a container, with the page's
     * groups and data sources; more holds further elements of the page (other screens).
     */
    OtmlActivity open(String groups, String dataSources, String components, String... more) throws Exception {
        // Further elements from more join the same map, so a test can navigate to them by key.
        String xml = "<map name=\"t\"><component_groups>" + groups + "</component_groups><elements><element key=\"s\">"
                + "<screen canGoBack=\"true\"><datasources>" + dataSources + "</datasources><layout>"
                + "<container id=\"root\" width=\"fill\" height=\"fill\">" + components + "</container></layout></screen>"
                + "</element>" + String.join("", more) + "</elements></map>";
        Bundle params = new Bundle();
        // The page arrives with the navigation itself, not from the network.
        params.putString("otml_stack", "push.otml_piggybacking");
        NavigationManager.instance.navigate((OtmlActivity) host.top(), "get", "s", params, new XmlPage(xml), null, null, null);
        // Gives the new screen time to start before top() is read.
        host.run(500);
        return (OtmlActivity) host.top();
    }

    OtmlActivity open(String components) throws Exception {
        return open("", "", components);
    }

    /** A label "out" that an action of the trigger sets to the value. */
    static String show(String trigger, String value) {
        // target .update sets properties named component.property, here the text of out.
        return "<action trigger=\"" + trigger + "\" type=\"get\" target=\".update\"><parameters>"
                + "<param name=\"out.text\" value=\"" + value + "\"/></parameters></action>";
    }

    static final String OUT = "<label id=\"out\" text=\"-\"/>";

    String out(OtmlActivity activity) {
        return String.valueOf(((TextComponent2) activity.findComponentById("out")).getText());
    }
}
