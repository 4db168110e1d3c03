package app.action2;

import com.lorrinor.otml.ModelFixture;
import com.lorrinor.otml.OtmlDefaultActivity;

import it.fenlatec.AppHost;

import java.io.File;

import org.junit.BeforeClass;

/**
 * Base of the action tests: the app runs against the JVM's content stand-in, and the screen "s"
 * of a one-map page is opened as NavigationManager opens screens (ModelFixture), with its actions
 * in its layout.
 */
abstract class ActionScreens {

    @BeforeClass
    public static void serve() throws Exception {
        // the JVM's one content stand-in, shared with the start tests
        AppHost.serve(new File("stubs/content"));
    }

    /** Shows the screen "s"; more holds further elements of the map (other screens). */
    static OtmlDefaultActivity show(String screenXml, String... more) {
        return ModelFixture.show("<map name=\"m\"><elements><element key=\"s\">" + screenXml + "</element>"
                + String.join("", more) + "</elements></map>", "s");
    }

    /** A screen whose layout holds the actions and a container with the given components. */
    static String screen(String actions, String components) {
        return "<screen><layout><actions>" + actions + "</actions><container id=\"main\">" + components
                + "</container></layout></screen>";
    }

    static String action(String trigger, String type, String target, String... params) {
        StringBuilder xml = new StringBuilder("<action trigger=\"" + trigger + "\" type=\"" + type + "\" target=\""
                + target + "\"><parameters>");
        for (int i = 0; i < params.length; i += 2) {
            xml.append("<param name=\"").append(params[i]).append("\" value=\"").append(params[i + 1]).append("\"/>");
        }
        return xml.append("</parameters></action>").toString();
    }
}
