package com.lorrinor.otml.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorrinor.otml.OtmlActivity;
import com.lorrinor.otml.component.dialog.OtmlDialogActivity;

import it.fenlatec.FenlatecTutorial;
import it.fenlatec.views.CbDialogNoMargin;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Web views, popups and the tutorial as the host shows them. Every text asserted is read off the
 * front activity's windows.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPopupsAndTutorialTest extends ComponentScreens {

    /**
     * The text-only web is a plain text view with its tags dropped, so its line has no "[web]"
     * prefix. The other two are web views, reported as "[web]" followed by the address or the
     * tag-stripped page.
     */
    @Test
    public void webShowsTextPagesAndAddresses() throws Exception {
        // "caricata" appears only because the host calls the web view client's onPageFinished on
        // the next frame it draws. A web view without a client never gets the call.
        open(OUT + "<web id=\"tw\" text_only=\"true\"><parameters><param name=\"html_text\" value=\"&lt;p&gt;Solo &lt;b&gt;testo&lt;/b&gt;&lt;/p&gt;\"/></parameters></web>"
                + "<web id=\"hw\" width=\"fill\" height=\"60\"><parameters><param name=\"html_text\" value=\"&lt;h1&gt;Pagina&lt;/h1&gt;\"/></parameters></web>"
                + "<web id=\"sw\" width=\"fill\" height=\"60\"><parameters><param name=\"source\" value=\"https://example.org/p\"/></parameters>"
                + "<actions>" + show("did_finish_load", "caricata") + "</actions></web>");

        // containsAll ignores order and any other texts on the screen.
        List<String> texts = host.visibleTexts();
        assertTrue(texts.containsAll(List.of("Solo testo", "[web] Pagina", "[web] https://example.org/p", "caricata")));
        // a text-only web has no web view to pause, resume or destroy
        host.background(100);
        // Nothing is asserted here: background and back only have to run without throwing.
        host.back();
    }

    /**
     * The popup takes its title and two buttons from the data source named by popup_datasource,
     * and its body from the element named by content_id.
     */
    @Test
    public void popupShowsItsContentWithTheDataSourceButtonsAndActions() throws Exception {
        String screens = "<element key=\"body\"><screen><layout><container id=\"b\"><label id=\"b1\" text=\"Procedere?\"/>"
                + "</container></layout></screen></element>"
                + "<element key=\"closing\"><screen><layout><container id=\"c\"><button id=\"c1\" text=\"Chiudi\">"
                + "<actions><action trigger=\"click\" type=\"close_popup\" target=\"-\"/></actions></button></container></layout></screen></element>";
        // Each button's val is its label, and its action sets out.text on the screen behind.
        // "plain" has only a title, so its popup shows no buttons of its own.
        open("", "<datasource key=\"buttons\"><element key=\"title\" val=\"Conferma\"/>"
                + "<element key=\"buttonOk\" val=\"Procedi\"><element key=\"type\" val=\"get\"/><element key=\"target\" val=\".update\"/>"
                + "<element key=\"parameters\"><element key=\"param\"><element key=\"name\" val=\"out.text\"/><element key=\"value\" val=\"si\"/></element></element></element>"
                + "<element key=\"buttonBack\" val=\"Indietro\"><element key=\"type\" val=\"get\"/><element key=\"target\" val=\".update\"/>"
                + "<element key=\"parameters\"><element key=\"param\"><element key=\"name\" val=\"out.text\"/><element key=\"value\" val=\"no\"/></element></element></element>"
                + "</datasource><datasource key=\"plain\"><element key=\"title\" val=\"Semplice\"/></datasource>",
                OUT + "<button id=\"p\" text=\"Apri\"><actions><action trigger=\"click\" type=\"get\" target=\".popup\"><parameters>"
                + "<param name=\"content_id\" value=\"body\"/><param name=\"popup_datasource\" value=\"buttons.[]\"/></parameters></action></actions></button>"
                + "<button id=\"q\" text=\"Semplice\"><actions><action trigger=\"click\" type=\"get\" target=\".popup.no_internal_margin\"><parameters>"
                + "<param name=\"content_id\" value=\"closing\"/><param name=\"popup_datasource\" value=\"plain.[]\"/>"
                + "</parameters></action></actions></button>", screens);
        // Kept because host.top() becomes the dialog activity, while out() reads this screen.
        OtmlActivity screen = (OtmlActivity) host.top();

        host.tap("Apri");
        assertTrue(host.top() instanceof OtmlDialogActivity);
        assertTrue(host.visibleTexts().containsAll(List.of("Conferma", "Procedere?", "Procedi", "Indietro")));
        host.tap("Procedi");
        assertEquals("si", out(screen));
        // "Apri" can be found only if Procedi closed the popup, since taps reach the front
        // activity's windows only.
        host.tap("Apri");
        // Back on the popup runs buttonBack's action, so out becomes "no".
        host.back();
        assertEquals("no", out(screen));

        host.tap("Semplice");
        // The ".no_internal_margin" suffix of the target gives the dialog without margins.
        assertTrue(((OtmlDialogActivity) host.top()).getDialog() instanceof CbDialogNoMargin);
        // close_popup from a button inside the content returns to the screen.
        host.tap("Chiudi");
        assertEquals(screen, host.top());
    }

    /**
     * A component's bubble shows only once its spot is tapped, after the tutorial or help opens.
     */
    @Test
    public void tutorialShowsABubbleForTheComponentsItsDataSourceNames() throws Exception {
        // Both entries share this box: %s is the bubble text.
        String entry = "<element key=\"otml_tutorial_contents\"><element key=\"title\" val=\"Titolo\"/><element key=\"text\" val=\"%s\"/></element>"
                + "<element key=\"otml_tutorial_box_w\" val=\"200\"/><element key=\"otml_tutorial_anchor\" val=\"b\"/>"
                + "<element key=\"otml_tutorial_direction\" val=\"s\"/><element key=\"otml_tutorial_highlight_type\" val=\"rect\"/>"
                + "<element key=\"otml_tutorial_marker_img\" val=\"help_n\"/><element key=\"otml_tutorial_marker_img_selected\" val=\"help_p\"/>";
        open("", "<datasource key=\"otml_tutorial_c1\"><element key=\"pay\">" + String.format(entry, "Qui si paga.") + "</element></datasource>"
                + "<datasource key=\"otml_tutorial\"><element key=\"guide\">" + String.format(entry, "Qui si apre la guida.") + "</element></datasource>",
                "<button id=\"pay\" text=\"Paga\"/>"
                + "<button id=\"guide\" text=\"Guida\"><actions><action trigger=\"click\" type=\"otml_tutorial\" target=\"-\"/></actions></button>"
                + "<button id=\"help\" text=\"Aiuto\"><actions><action trigger=\"click\" type=\"show_help\" target=\"-\"/></actions></button>");
        OtmlActivity screen = (OtmlActivity) host.top();
        // Read while the screen is in front, because the tutorial covers it next.
        int[] pay = screen.findComponentById("pay").getPositionOnScreen();
        android.view.View payView = screen.findComponentById("pay").getView();

        host.tap("Guida");
        assertTrue(host.top() instanceof FenlatecTutorial);
        assertFalse(host.visibleTexts().contains("Qui si paga."));
        // The component's centre in screen pixels: at 40,300 and 200×48 in size, it gives
        // "@140,324".
        host.tap("@" + (pay[0] + payView.getWidth() / 2) + "," + (pay[1] + payView.getHeight() / 2));
        assertTrue(host.visibleTexts().contains("Qui si paga."));
        host.back();
        assertEquals(screen, host.top());

        // Read again after back, with the screen in front once more.
        int[] guide = screen.findComponentById("guide").getPositionOnScreen();
        android.view.View guideView = screen.findComponentById("guide").getView();
        host.tap("Aiuto");
        host.tap("@" + (guide[0] + guideView.getWidth() / 2) + "," + (guide[1] + guideView.getHeight() / 2));
        assertTrue(host.visibleTexts().contains("Qui si apre la guida."));
    }
}
