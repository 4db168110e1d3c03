package com.lorrinor.otml.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorrinor.otml.OtmlActivity;
import com.lorrinor.otml.component.view.LinearProgressBar;
import com.lorrinor.otml.component.view.ProgressBarLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListsAndProgressTest extends ComponentScreens {

    private static final String ROW = "<component_group key=\"row\"><layout><list_cell id=\"cell\"><label id=\"what\">"
            + "<parameters><param name=\"text\" value=\"$[i].what\"/></parameters></label></list_cell></layout></component_group>";

    private static final String MOVES = "<datasource key=\"model\">"
            + "<element key=\"section\"><element key=\"section_datasource\" val=\"moves.in.[]\"/><element key=\"row_model\" val=\"row\"/></element>"
            + "<element key=\"section\"><element key=\"section_datasource\" val=\"moves.out.[]\"/><element key=\"row_model\" val=\"row\"/></element>"
            + "</datasource><datasource key=\"moves\">"
            + "<element key=\"in\"><element key=\"m\"><element key=\"what\" val=\"Stipendio\"/></element>"
            + "<element key=\"m\"><element key=\"what\" val=\"Rimborso\"/></element></element>"
            + "<element key=\"out\"><element key=\"m\"><element key=\"what\" val=\"Affitto\"/></element></element></datasource>";

    @Test
    public void listShowsItsSectionsRowsAndTheRowATouchChooses() throws Exception {
        open(ROW, MOVES, OUT + "<list id=\"l\" data_source=\"model\" selection_enabled=\"true\" height=\"fill\">"
                + "<actions>" + show("did_select_row", "$otml_from.l.selected_section_original_index") + "</actions></list>");
        OtmlActivity activity = (OtmlActivity) host.top();
        List<String> texts = host.visibleTexts();
        assertTrue(texts.containsAll(List.of("Stipendio", "Rimborso", "Affitto")));

        host.tap("Affitto");
        assertEquals("1", out(activity));
        host.tap("Rimborso");
        assertEquals("0", out(activity));
        assertEquals("1", activity.findComponentById("l").getParametrizationValue("selected_row_original_index"));
        assertEquals("3", activity.findComponentById("l").getParametrizationValue("number_visible_rows"));
    }

    @Test
    public void listSelectionFromParametersKeepsOneRowChosen() throws Exception {
        open(ROW, MOVES, "<button id=\"go\" text=\"Scegli\"><actions><action trigger=\"click\" type=\"get\" target=\".update\"><parameters>"
                + "<param name=\"l.selected_section_current_index\" value=\"0\"/><param name=\"l.selected_row_current_index\" value=\"1\"/>"
                + "</parameters></action></actions></button>"
                + "<list id=\"l\" data_source=\"model\" keep_selection=\"true\" height=\"fill\"/>");
        OtmlActivity activity = (OtmlActivity) host.top();
        OtmlComponent3 list = activity.findComponentById("l");

        host.tap("Stipendio");
        assertEquals("0", list.getParametrizationValue("selected_row_original_index"));
        host.tap("Scegli");
        assertEquals("1", list.getParametrizationValue("selected_row_original_index"));
        assertEquals("0", list.getParametrizationValue("selected_section_original_index"));
    }

    @Test
    public void eachRowHasItsOwnCopyOfAComponentThatCanNotBeCloned() throws Exception {
        open("<component_group key=\"bar\"><layout><list_cell id=\"cell\"><progress_bar id=\"pb\" width=\"100\" height=\"10\">"
                + "<parameters><param name=\"percent\" value=\"$[i].p\"/></parameters></progress_bar></list_cell></layout></component_group>",
                "<datasource key=\"model\"><element key=\"section\"><element key=\"section_datasource\" val=\"bars.[]\"/>"
                + "<element key=\"row_model\" val=\"bar\"/></element></datasource><datasource key=\"bars\">"
                + "<element key=\"b\"><element key=\"p\" val=\"20\"/></element><element key=\"b\"><element key=\"p\" val=\"70\"/></element></datasource>",
                "<list id=\"l\" data_source=\"model\" height=\"fill\"/>");
        List<Integer> filled = new ArrayList<>();
        fills(((OtmlActivity) host.top()).findComponentById("l").getView(), filled);
        assertEquals(List.of(20, 70), filled);
    }

    /** The filled width of each progress bar under the view, in order. */
    private static void fills(View view, List<Integer> filled) {
        if (view instanceof ProgressBarLayout) {
            filled.add(((ViewGroup) view).getChildAt(1).getWidth());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                fills(((ViewGroup) view).getChildAt(i), filled);
            }
        }
    }

    @Test
    public void progressChartsDrawingAndCodesShowTheirValues() throws Exception {
        open("", "<datasource key=\"pie\"><element key=\"v\" val=\"60\"/><element key=\"v\" val=\"40\"/></datasource>",
                OUT + "<drawing id=\"dr\" width=\"fill\" height=\"80\"/>" + "<loading id=\"lo\"/>"
                + "<progress_bar id=\"pb\" width=\"fill\" height=\"10\"><parameters><param name=\"percent\" value=\"40\"/></parameters></progress_bar>"
                + "<progress_timer id=\"pt\" is_ring=\"false\" width=\"fill\" height=\"10\"><parameters><param name=\"duration\" value=\"1000\"/></parameters>"
                + "<actions>" + show("tick", "tick") + show("did_finish", "finita") + "</actions></progress_timer>"
                + "<progress_timer id=\"ring\" is_ring=\"true\" width=\"40\" height=\"40\"><parameters><param name=\"duration\" value=\"1500\"/></parameters>"
                + "<actions>" + show("tick", "anello") + show("did_finish", "anello finito") + "</actions></progress_timer>"
                + "<progress_timer id=\"cd\" is_ring=\"false\" is_countdown=\"true\" width=\"fill\" height=\"10\">"
                + "<parameters><param name=\"duration\" value=\"5000\"/></parameters></progress_timer>"
                + start("pt") + start("ring")
                + "<linear_chart id=\"lc\" ds_path=\"pie\" ds_dto=\"[]\" colors_array=\"#FF0000;#00FF00\" width=\"fill\" height=\"20\"/>"
                + "<pie_graph id=\"pg\" data_ds=\"pie.[]\" colors_array=\"#FF0000;#00FF00\" full_scale_value=\"100\" full_scale_angle=\"0\" width=\"80\" height=\"80\"/>"
                + "<qrcode id=\"qr\" width=\"80\" height=\"80\"><parameters><param name=\"text\" value=\"fenlatec\"/></parameters></qrcode>");
        OtmlActivity activity = (OtmlActivity) host.top();
        assertEquals("40.0", activity.findComponentById("pb").getParametrizationValue("percent"));
        assertEquals("false", activity.findComponentById("dr").getParametrizationValue("has_drawing"));

        // the timers run down on the device's own path when animations are off: ticks, then the end
        host.tap("go_pt");
        host.run(500);
        assertEquals("tick", out(activity));
        host.run(1000);
        assertEquals("finita", out(activity));
        host.tap("go_ring");
        host.run(500);
        assertEquals("anello", out(activity));
        host.run(1500);
        assertEquals("anello finito", out(activity));
        // a countdown stopped partway goes on from what it had left
        LinearProgressBar countdown = (LinearProgressBar) activity.findComponentById("cd").getView();
        countdown.start();
        host.run(500);
        countdown.stop();
        int left = countdown.getProgress();
        countdown.start();
        assertTrue(countdown.getProgress() >= left - 200);

        host.swipe("dr", 80, 20);
        host.pass(500);
        assertEquals("true", activity.findComponentById("dr").getParametrizationValue("has_drawing"));
        assertNotNull(((ImageView) find(activity.findComponentById("qr").getView(), ImageView.class)).getDrawable());
        android.view.ViewGroup pie = (android.view.ViewGroup) activity.findComponentById("pg").getView();
        assertEquals(android.view.View.VISIBLE, pie.getChildAt(0).getVisibility());
        assertEquals(android.view.View.VISIBLE, pie.getChildAt(1).getVisibility());
    }

    private static String start(String timer) {
        return "<button id=\"go_" + timer + "\"><actions><action trigger=\"click\" type=\"execute_trigger\" target=\"" + timer + "\">"
                + "<parameters><param name=\"trigger_event\" value=\"start\"/></parameters></action></actions></button>";
    }

    private static android.view.View find(android.view.View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.view.View found = find(((android.view.ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
