package com.lorrinor.otml.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lorrinor.otml.OtmlActivity;
import com.lorrinor.otml.component.view.CollapsableContainerAbstract;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContainersTest extends ComponentScreens {

    @Test
    public void containersShowTheirChildrenAndOpenOnATouch() throws Exception {
        // Holds one of each container kind, with out to receive what the button container's click
        // shows.
        OtmlActivity activity = open(OUT
                + "<frame_container id=\"f\"><label id=\"f1\" text=\"Sotto\"/><label id=\"f2\" text=\"Sopra\"/></frame_container>"
                + "<inline_collapsable_container id=\"ic\"><label id=\"ic1\" text=\"Testa\"/><label id=\"ic2\" text=\"Corpo\"/></inline_collapsable_container>"
                + "<collapsable_container id=\"cc\" toggle_text=\"Apri\"><label id=\"cc1\" text=\"Vassoio\"/></collapsable_container>"
                + "<remote_collapsable_container id=\"rc\" target=\"[baseaddr]/action/comp_remote_part\" par1=\"Bari\" par1Name=\"city\">"
                + "<label id=\"rc1\" text=\"Dal server\"/></remote_collapsable_container>"
                + "<button_container id=\"bc\"><label id=\"bc1\" text=\"Riquadro\"/><actions>" + show("click", "riquadro") + "</actions></button_container>");
        // Closed containers hide their bodies: Corpo and Vassoio are not drawn until their
        // containers are touched.
        List<String> before = host.visibleTexts();
        assertTrue(before.containsAll(List.of("Sotto", "Sopra", "Testa", "Apri", "Dal server", "Riquadro")));
        assertFalse(before.contains("Corpo"));
        assertFalse(before.contains("Vassoio"));

        host.tap("Testa");
        host.tap("Apri");
        // Opening the remote container asks the server with city=Bari, and its answer is what
        // shows "Citta: Bari".
        host.tap("Dal server");
        // Time for the server's answer and the opening animation.
        host.pass(500);
        host.tap("Riquadro");

        List<String> after = host.visibleTexts();
        assertTrue(after.containsAll(List.of("Corpo", "Vassoio", "Citta: Bari", "riquadro")));
        // the content that came after the first open's animation is drawn at its height
        View tray = ((CollapsableContainerAbstract<?>) activity.findComponentById("rc").getView()).getTrayView();
        assertTrue(((View) tray.getParent()).getHeight() > 0);
    }

    @Test
    public void drawersAndPanelsSlideWithTheFinger() throws Exception {
        open("<component_group key=\"pm\"><layout><label id=\"pm1\" text=\"Principale\"/></layout></component_group>"
                + "<component_group key=\"pd\"><layout><label id=\"pd1\" text=\"Trascina\"/></layout></component_group>"
                + "<component_group key=\"ps\"><layout><label id=\"ps1\" text=\"Dettagli\"/></layout></component_group>", "",
                OUT + "<sliding_view id=\"sv\" width=\"fill\"><label id=\"sv1\" text=\"Riga\"/>"
                + "<button id=\"sv2\" text=\"Elimina\"><actions>" + show("click", "eliminata") + "</actions></button></sliding_view>"
                + "<slider id=\"dr\" width=\"fill\" height=\"120\"><label id=\"dr1\" text=\"Cassetto\"/><button id=\"dr2\" text=\"Maniglia\"/>"
                + "<actions>" + show("drawer_opened", "aperto") + "</actions></slider>"
                + "<sliding_panel id=\"sp\" main_group_id=\"pm\" draggable_group_id=\"pd\" secondary_group_id=\"ps\" width=\"fill\" height=\"fill\">"
                + "<actions>" + show("did_expand", "pannello") + "</actions></sliding_panel>");
        // A left swipe on the sliding view raises its horizontal scroll to uncover Elimina.
        int before = scrollOf("sv");

        host.swipe("Riga", -250, 0);
        host.pass(300);
        assertTrue(scrollOf("sv") > before);
        host.tap("Elimina");
        assertEquals("eliminata", out((OtmlActivity) host.top()));

        // Touching the handle opens the drawer, which fires drawer_opened.
        host.tap("Maniglia");
        assertEquals("aperto", out((OtmlActivity) host.top()));

        // Dragging the draggable group's label upward expands the panel, which fires did_expand.
        host.swipe("Trascina", 0, -250);
        assertEquals("pannello", out((OtmlActivity) host.top()));
    }

    @Test
    public void pullToRefreshHoldsTheChildrenAndCallsBackOnAPull() throws Exception {
        open("<scroll_container id=\"sc\" pull_to_refresh=\"true\" width=\"fill\" height=\"fill\">"
                + OUT + "<label id=\"sc1\" text=\"Primo\"/><label id=\"sc2\" text=\"Secondo\"/>"
                + "<actions>" + show("did_scroll_to_top", "aggiornato") + "</actions></scroll_container>");
        assertTrue(host.visibleTexts().containsAll(List.of("Primo", "Secondo")));

        // A short pull leaves out unchanged. Only the long pull after it fires did_scroll_to_top.
        host.swipe("Primo", 0, 20);
        assertEquals("-", out((OtmlActivity) host.top()));
        host.swipe("Primo", 0, 300);
        assertEquals("aggiornato", out((OtmlActivity) host.top()));
    }

    @Test
    public void multipageKeepsItsStateViewsAsideAndLoadsFromItsStartPage() throws Exception {
        // The first child stays in view, the second shows while the page is loading, and the third
        // shows only on error.
        open("<multipage_scroll_container id=\"ms\" multipage_id=\"mp\" width=\"fill\" height=\"fill\">"
                + "<multipage_container id=\"mp\" width=\"fill\"><label id=\"mp1\" text=\"Fisso\"/>"
                + "<label id=\"mp2\" text=\"Attendere\"/><label id=\"mp3\" text=\"Errore\"/>"
                + "<parameters><param name=\"start_page\" value=\"1\"/></parameters></multipage_container>"
                + "</multipage_scroll_container>");
        List<String> loading = host.visibleTexts();
        assertTrue(loading.containsAll(List.of("Fisso", "Attendere")));
        assertFalse(loading.contains("Errore"));

        // Time for the start page to arrive. The last drawn row then comes from page 1, and the
        // loading view is gone.
        host.pass(1500);
        List<String> loaded = host.visibleTexts();
        assertTrue(loaded.get(loaded.size() - 1).startsWith("page 1 - row 1"));
        assertFalse(loaded.contains("Attendere"));
    }

    @Test
    public void dynamicContainerShowsWhatTheServerSendsForItsParameters() throws Exception {
        // network_params names the property, city, that goes to the server. replace swaps the
        // placeholder children for the answer.
        open("<textfield id=\"q\"/><dynamic_linear_container id=\"dc\" network_target=\"[baseaddr]/action/comp_remote_part\""
                + " network_params=\"city\" content_handling_strategy=\"replace\" width=\"fill\">"
                + "<label id=\"dc1\" text=\"Vuoto\"/><loading id=\"dc2\"/><label id=\"dc3\" text=\"Errore\"/></dynamic_linear_container>"
                + "<button id=\"go\" text=\"Carica\"><actions>"
                + "<action trigger=\"click\" type=\"get\" target=\".update\"><parameters><param name=\"dc.city\" value=\"$otml_from.q.text\"/></parameters></action>"
                + "<action trigger=\"click\" type=\"execute_trigger\" target=\"dc\"><parameters><param name=\"trigger_event\" value=\"refresh\"/></parameters></action>"
                + "</actions></button>");
        host.type("q", "Lecce");
        // The click first sets dc.city from the text field and then asks dc to refresh, so the
        // request carries Lecce.
        host.tap("Carica");
        host.pass(500);

        List<String> texts = host.visibleTexts();
        assertTrue(texts.contains("Citta: Lecce"));
        assertFalse(texts.contains("Vuoto"));
    }

    @Test
    public void pagersTurnWithinTheirPages() throws Exception {
        // The second pager builds its pages from the "pages" data source: a section over names.[]
        // with group pg for each row.
        open("<component_group key=\"pg\"><layout><label id=\"pgl\"><parameters><param name=\"text\" value=\"$[i].name\"/></parameters></label></layout></component_group>",
                "<datasource key=\"pages\"><element key=\"section\"><element key=\"section_datasource\" val=\"names.[]\"/>"
                + "<element key=\"row_model\" val=\"pg\"/></element></datasource>"
                + "<datasource key=\"names\"><element key=\"n\"><element key=\"name\" val=\"Alfa\"/></element>"
                + "<element key=\"n\"><element key=\"name\" val=\"Beta\"/></element></datasource>",
                OUT + "<page_container id=\"p1\" width=\"fill\" height=\"60\"><label id=\"a\" text=\"Uno\"/><label id=\"b\" text=\"Due\"/>"
                + "<actions>" + show("page_changed", "$otml_from.p1.current_page") + "</actions></page_container>"
                + "<button id=\"first\"><actions><action trigger=\"click\" type=\"get\" target=\".update\"><parameters>"
                + "<param name=\"p1.current_page\" value=\"1\"/></parameters></action></actions></button>"
                + "<page_container_v2 id=\"p2\" data_source=\"pages\" width=\"fill\" height=\"60\"/>"
                + "<carousel id=\"ca\" width=\"fill\"><label id=\"c\" text=\"Primo\"/><label id=\"d\" text=\"Ultimo\"/>"
                + "<actions>" + show("value_change", "$otml_from.ca.selected_index") + "</actions></carousel>");
        OtmlActivity activity = (OtmlActivity) host.top();
        OtmlComponent3 first = activity.findComponentById("p1");
        OtmlComponent3 second = activity.findComponentById("p2");

        // Stepping back from the first page stays there. The second pager, after two steps
        // forward, stands at page 1 with no next page.
        first.manageTrigger("goto_prev_page");
        second.manageTrigger("goto_next_page");
        second.manageTrigger("goto_next_page");
        host.run(500);
        assertEquals("false", first.getParametrizationValue("has_prev_page"));
        assertEquals("0", first.getParametrizationValue("current_page_zero_based"));
        assertEquals("1", second.getParametrizationValue("current_page"));
        assertEquals("false", second.getParametrizationValue("has_next_page"));

        // A swipe turns to the second page, and page_changed reports it counting from 1.
        host.swipe("Uno", -200, 0);
        assertEquals("2", out(activity));
        // the page is given as it is read, counting from 1
        host.tap("first");
        assertEquals("1", first.getParametrizationValue("current_page"));
        // One step forward leaves the carousel at selected_index 1.
        host.tap("forward");
        assertEquals("1", activity.findComponentById("ca").getParametrizationValue("selected_index"));
    }

    /**
     * The horizontal scroll of the component's view, which the sliding view changes to show its
     * hidden button.
     */
    private int scrollOf(String id) {
        return ((OtmlActivity) host.top()).findComponentById(id).getView().getScrollX();
    }
}
