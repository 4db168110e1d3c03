package com.lorrinor.otml.view;

import android.app.Activity;
import android.app.Dialog;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lorrinor.otml.Endpoint;

import java.util.List;

/**
 * Lets the user pick the server endpoint before the splash starts; the first one is preselected.
 */
public final class EndpointDialog extends Dialog {

    private final List<Endpoint> endpoints;
    private final RadioGroup group;

    public EndpointDialog(Activity activity, List<Endpoint> endpoints) {
        super(activity);
        this.endpoints = endpoints;
        setTitle("Endpoint");
        group = new RadioGroup(activity);
        for (int i = 0; i < endpoints.size(); i++) {
            RadioButton button = new RadioButton(activity);
            button.setId(i + 1);
            button.setText(endpoints.get(i).id + "\n" + endpoints.get(i).url);
            group.addView(button);
        }
        if (!endpoints.isEmpty()) {
            group.check(1);
        }
        setContentView(group);
    }

    /** The checked endpoint, or null when the list was empty. */
    public Endpoint getSelectedEndpoint() {
        int checked = group.getCheckedRadioButtonId();
        return checked > 0 ? endpoints.get(checked - 1) : null;
    }
}
