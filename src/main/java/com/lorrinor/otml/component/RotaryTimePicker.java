/*
 * Configures a RotaryKnob time picker from markup attributes, builds it in getComponentView with
 * callbacks for time changes and for drag start and end, and exposes its time to parameter
 * lookups. A time_seconds parameter is kept in timeSeconds and pushed to the live view when one
 * exists. getComponentView applies the stored value again when the view is made, so the value
 * holds whichever comes first, the parameter or the view.
 */
package com.lorrinor.otml.component;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.component.view.RotaryKnob;

import androidx.activity.h0_2;
import drawable.DrawableFactory;
import text.StringUtils;

public final class RotaryTimePicker extends OtmlComponent3 {

    public int minResolutionSeconds;
    public int secondsPerCompleteTurn;
    public String imageThumb;
    public int trackBgColor;
    public int trackSelectedStartColor;
    public int trackSelectedEndColor;
    public int trackWidth;
    public boolean vibrationEnabled;
    /** The time_seconds given before the view was made. */
    public String timeSeconds;

    public RotaryTimePicker() {
        super();
    }

    @Override
    public final void handleMapAttribute_(String attributeName, String value) {
        if ("image_thumb".equals(attributeName)) {
            this.imageThumb = value;
        } else if ("min_resolution_seconds".equals(attributeName)) {
            this.minResolutionSeconds = h0_2.W(3600, value);
        } else if ("seconds_per_complete_turn".equals(attributeName)) {
            this.secondsPerCompleteTurn = h0_2.W(60, value);
        } else if ("track_bg_color".equals(attributeName)) {
            this.trackBgColor = h0_2.X(value);
        } else if ("track_selected_end_color".equals(attributeName)) {
            this.trackSelectedEndColor = h0_2.X(value);
        } else if ("track_selected_start_color".equals(attributeName)) {
            this.trackSelectedStartColor = h0_2.X(value);
        } else if ("track_width".equals(attributeName)) {
            // A missing or non-integer width falls back to 20 before it is passed to h0_2.F.
            int w = 20;
            if (value != null) {
                try {
                    w = Integer.parseInt(value);
                } catch (Exception ex) {
                }
            }
            this.trackWidth = h0_2.F(w);
        } else if ("vibration_enabled".equals(attributeName)) {
            this.vibrationEnabled = Boolean.parseBoolean(value);
        }
    }

    @Override
    public final void handleParameters__(OtmlParameterResolver inflater, Bundle mapParameters) {
        // Applies straight to the live view, or to the view made later; a non-integer value is
        // ignored.
        String timeSeconds = mapParameters.getString("time_seconds");
        if (timeSeconds != null) {
            this.timeSeconds = timeSeconds;
            try {
                RotaryKnob view = (RotaryKnob) getView();
                view.setTimeInSeconds(Integer.parseInt(timeSeconds));
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public final String getParametrizationValue(String identifier) {
        // Reads the view before checking the identifier; without a view the stored time_seconds
        // is used, and without that the inherited lookup answers.
        final RotaryKnob view = (RotaryKnob) getView();
        int seconds;
        if (view != null) {
            seconds = view.getTimeInSeconds();
        } else {
            try {
                // Integer.parseInt throws NumberFormatException for null too, so an unset
                // timeSeconds also ends in the inherited lookup.
                seconds = Integer.parseInt(timeSeconds);
            } catch (NumberFormatException ex) {
                return super.getParametrizationValue(identifier);
            }
        }
        // For 3725 seconds, hours are 3725 / 3600 = 1, minutes are (3725 % 3600) / 60 = 2 and
        // seconds are 3725 % 60 = 5. The padded forms give "01", "02" and "05".
        if (identifier.equals("time_seconds")) {
            return String.valueOf(seconds);
        } else if (identifier.equals("time_hours_portion")) {
            return String.valueOf(seconds / (60 * 60));
        } else if (identifier.equals("time_minutes_portion")) {
            return String.valueOf((seconds % (60 * 60)) / 60);
        } else if (identifier.equals("time_seconds_portion")) {
            return String.valueOf(seconds % 60);
        } else if (identifier.equals("time_hours_portion_padded")) {
            return StringUtils.padStart(String.valueOf(seconds / (60 * 60)), 2, '0');
        } else if (identifier.equals("time_minutes_portion_padded")) {
            return StringUtils.padStart(String.valueOf((seconds % (60 * 60)) / 60), 2, '0');
        } else if (identifier.equals("time_seconds_portion_padded")) {
            return StringUtils.padStart(String.valueOf(seconds % 60), 2, '0');
        }
        return super.getParametrizationValue(identifier);
    }

    @Override
    public final View getComponentView(OtmlParameterResolver inflater, ViewGroup parent) {
        RotaryKnob view = new RotaryKnob(this.getOtmlActivity());
        Drawable drawable = DrawableFactory.factory.createDrawable(this.imageThumb,null);
        view.setThumbDrawable(drawable);
        view.setMinResolutionSeconds(minResolutionSeconds);
        view.setSecondsPerCompleteTurn(secondsPerCompleteTurn);
        view.setTrackBgColor(trackBgColor);
        view.setTrackSelectedStartColor(trackSelectedStartColor);
        view.setTrackSelectedEndColor(trackSelectedEndColor);
        view.setTrackWidth(trackWidth);
        view.setVibrationEnabled(vibrationEnabled);
        // Each callback receives this component and the inflater that built the view.
        view.setOnTimeChanged(new ValueChangeCallback(this,inflater));
        view.setOnDragStart(new DragStartAction(this,inflater));
        view.setOnDragEnd(new DragEndAction(this,inflater));
        // The stored time is applied after all other settings; a non-integer value leaves the knob
        // at its initial time.
        if (timeSeconds != null) {
            try {
                view.setTimeInSeconds(Integer.parseInt(timeSeconds));
            } catch (NumberFormatException ex) {
            }
        }
        return view;
    }

    @Override
    public final String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append("OtmlRotaryTimePicker [");
        buf.append(super.toString());
        buf.append("]");
        return buf.toString();
    }
}
