package com.lorrinor.otml.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrinor.otml.IdRes;
import com.lorrinor.otml.OtmlActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputsTest extends ComponentScreens {

    private static final String COLORS = "<datasource key=\"colors\">"
            + "<element key=\"c\"><element key=\"label\" val=\"Rosso\"/><element key=\"code\" val=\"R\"/></element>"
            + "<element key=\"c\"><element key=\"label\" val=\"Verde\"/><element key=\"code\" val=\"G\"/></element>"
            + "<element key=\"c\"><element key=\"label\" val=\"Blu\"/><element key=\"code\" val=\"B\"/></element></datasource>";

    @Test
    public void textFieldsTakeTypedTextAndHints() throws Exception {
        open("", COLORS, OUT + "<textfield id=\"t\" placeholder=\"Nome\"/>"
                + "<textfield_amount id=\"am\"><actions>" + show("text_changed", "$otml_from.am.amount_double") + "</actions></textfield_amount>"
                + "<hinted_textfield id=\"h\" reference_hint_datasource=\"colors.[]\" hint_label_ds_path=\"label\" hint_payload_ds_path=\"code\""
                + " hint_param_resp1_ds_path=\"code\"><actions>" + show("hint_selected", "$otml_from.h.hint_resp") + "</actions></hinted_textfield>"
                + "<textfield id=\"after\"/>");
        OtmlActivity activity = (OtmlActivity) host.top();

        host.type("t", "Mario");
        assertEquals("Mario", activity.findComponentById("t").getParametrizationValue("text"));
        host.type("am", "1234,5");
        assertEquals("1234.50", out(activity));
        host.type("h", "Ve");
        host.tap("Verde");
        assertEquals("G", out(activity));
    }

    @Test
    public void textFieldRulesFilterWhatIsTypedAndValidateItsLength() throws Exception {
        open(OUT + "<textfield id=\"code\" character_set=\"number\" max_chars=\"5\"><parameters>"
                + "<param name=\"min_chars\" value=\"5\"/><param name=\"otml_validationexception_error_message\" value=\"Cinque cifre\"/>"
                + "</parameters></textfield><textfield id=\"up\" convert_to_uppercase=\"true\"/>"
                + "<textfield id=\"dec\" character_set=\"decimalnumber\"/>"
                + "<button id=\"go\" text=\"Verifica\"><actions><action trigger=\"click\" type=\"get\" target=\".update\"><parameters>"
                + "<param name=\"out.text\" srcid=\"code\" flagforsrc=\"text\"/></parameters></action></actions></button>");
        OtmlActivity activity = (OtmlActivity) host.top();

        host.type("code", "12a3");
        host.tap("Verifica");
        assertTrue(host.visibleTexts().contains("Cinque cifre"));
        assertEquals("-", out(activity));

        host.type("code", "1234567");
        host.type("up", "abc");
        host.tap("Verifica");
        assertEquals("12345", out(activity));
        assertFalse(host.visibleTexts().contains("Cinque cifre"));
        assertEquals("ABC", activity.findComponentById("up").getParametrizationValue("text"));

        // the locale's comma is typed on a decimal field, and the keyboard stays a decimal one
        EditText dec = (EditText) activity.findComponentById("dec").getView();
        dec.requestFocus();
        for (int key : new int[] {KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_COMMA, KeyEvent.KEYCODE_5}) {
            dec.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            dec.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        assertEquals("3,5", dec.getText().toString());
        assertTrue((dec.getInputType() & InputType.TYPE_NUMBER_FLAG_DECIMAL) != 0);
    }

    @Test
    public void pickersChooseDatesTimesAndSteps() throws Exception {
        open(OUT + "<button id=\"move\" text=\"Sposta\"><actions><action trigger=\"click\" type=\"get\" target=\".update\">"
                + "<parameters><param name=\"s.value\" value=\"20\"/></parameters></action></actions></button>"
                + "<date_picker id=\"d\" placeholder=\"Data\" can_clear=\"true\" width=\"fill\" output_format=\"dd/MM/yyyy\"><parameters>"
                + "<param name=\"minimum_date\" value=\"01/01/2000\"/><param name=\"maximum_date\" value=\"31/12/2099\"/>"
                + "<param name=\"default_date\" value=\"15/03/2030\"/></parameters>"
                + "<actions>" + show("value_change", "$otml_from.d.date") + "</actions></date_picker>"
                + "<date_picker id=\"fixed\" placeholder=\"Fissa\"/>"
                + "<rotary_time_picker id=\"r\" width=\"160\" height=\"160\" seconds_per_complete_turn=\"3600\" min_resolution_seconds=\"60\">"
                + "<parameters><param name=\"time_seconds\" value=\"5400\"/></parameters></rotary_time_picker>"
                + "<non_continuous_slider id=\"s\" min_val=\"0\" max_val=\"100\" increment=\"10\" value=\"30\" width=\"fill\">"
                + "<actions>" + show("value_change", "$otml_from.s.value") + show("value_change_from_parameter", "$otml_from.s.value")
                + "</actions></non_continuous_slider>"
                + "<non_continuous_slider id=\"free\" min_val=\"0\" max_val=\"100\" width=\"fill\"><parameters>"
                + "<param name=\"value\" value=\"30\"/></parameters></non_continuous_slider>"
                + "<non_continuous_slider id=\"grid\" min_val=\"3\" max_val=\"100\" increment=\"5\" width=\"fill\"><parameters>"
                + "<param name=\"value\" value=\"4\"/></parameters></non_continuous_slider>"
                + "<non_continuous_slider id=\"cents\" min_val=\"0.00\" max_val=\"100\" increment=\"5\" width=\"fill\"><parameters>"
                + "<param name=\"value\" value=\"12.00\"/></parameters></non_continuous_slider>");
        OtmlActivity activity = (OtmlActivity) host.top();
        // a slider without an increment keeps its value; a snapped value stays within the bounds
        assertEquals("30", activity.findComponentById("free").getParametrizationValue("value"));
        assertEquals("3", activity.findComponentById("grid").getParametrizationValue("value"));
        assertEquals("10", activity.findComponentById("cents").getParametrizationValue("value"));
        // the clear button shows only where can_clear asks for it
        assertEquals(View.VISIBLE, activity.findComponentById("d").getView().findViewById(IdRes.btn_date_clear).getVisibility());
        assertEquals(View.GONE, activity.findComponentById("fixed").getView().findViewById(IdRes.btn_date_clear).getVisibility());
        // a time given with the screen is the knob's time
        assertEquals("01", activity.findComponentById("r").getParametrizationValue("time_hours_portion_padded"));
        assertEquals("30", activity.findComponentById("r").getParametrizationValue("time_minutes_portion_padded"));

        host.tap("d");
        host.tap("OK");
        TextView shown = activity.findComponentById("d").getView().findViewById(IdRes.txt_date);
        assertEquals("15/03/2030", out(activity));
        assertEquals("15/03/2030", shown.getText().toString());
        host.tap("X");
        assertEquals("", shown.getText().toString());

        // the finger on the bar, past the middle
        host.swipe(((ViewGroup) ((ViewGroup) activity.findComponentById("s").getView()).getChildAt(0)).getChildAt(1), 60, 0);
        String value = out(activity);
        assertEquals(0, Integer.parseInt(value) % 10);
        assertTrue(Integer.parseInt(value) > 30);

        // a value given by parameters moves the bar and says so
        host.tap("Sposta");
        assertEquals("20", out(activity));
    }

    @Test
    public void selectorsChooseFromTheirDataSource() throws Exception {
        open("", COLORS, OUT
                + "<selector_native id=\"n\" reference_ds=\"colors.[]\" label_ds_path=\"label\" value_ds_path=\"code\" prompt=\"Scegli\">"
                + "<actions>" + show("value_change", "$otml_from.n.value") + "</actions></selector_native>"
                + "<selector id=\"s\" reference_ds=\"colors.[]\" label_ds_path=\"label\" value_ds_path=\"code\">"
                + "<actions>" + show("value_change", "$otml_from.s.text") + "</actions></selector>");
        OtmlActivity activity = (OtmlActivity) host.top();
        assertTrue(host.visibleTexts().contains("Scegli"));

        host.tap("n");
        host.tap("Verde");
        assertEquals("G", out(activity));
        assertEquals("1", activity.findComponentById("n").getParametrizationValue("current_index"));
        host.tap("s");
        host.tap("Blu");
        assertEquals("Blu", out(activity));
    }
}
