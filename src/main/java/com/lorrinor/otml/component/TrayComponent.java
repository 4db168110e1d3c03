/*
 * Linear component that hosts a slide-up tray. The tray_component_group attribute or parameter
 * names the tray's content, which NavigationManager looks up. setCustomParametersToView inflates
 * that content into this view and keeps it invisible. The show_tray and hide_tray triggers slide
 * the tray in from the bottom of the ScrimLayout and out again, together with the scrim's
 * animator. trayState decides which of the two may start.
 */
package com.lorrinor.otml.component;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.lorrinor.otml.NavigationManager;
import com.lorrinor.otml.OtmlInflater;
import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.component.view.ScrimLayout;

import it.fenlatec.MainActivity;

import java.util.ArrayList;

public final class TrayComponent extends TexturedLinearComponent {

    /**
     * Values 1 and 3 block showTray, and values 0 and 2 block hideTray; the field starts at 0, so
     * the tray can be shown but not hidden first.
     */
    public int trayState = 0;
    public ScrimLayout scrimLayout;
    public androidx.recyclerview.widget.TrayActivityHolder activityHolder;
    public String trayGroup;
    /**
     * Set whenever trayGroup changes; setCustomParametersToView inflates only while it is set,
     * then clears it.
     */
    public boolean pendingTrayUpdate;
    public View trayView;
    public OtmlComponent3 childComponent;

    public TrayComponent() {
    }

    @Override
    public final void handleParameters__(OtmlParameterResolver ml, Bundle data) {
        String tg = data.getString("tray_component_group");
        if(tg != null) {
            trayGroup = tg;
            // Unlike the map attribute, this path also calls setOtmlParametersChanged.
            pendingTrayUpdate = true;
            setOtmlParametersChanged();
        }
    }

    @Override
    public final void executeTrigger_(OtmlParameterResolver context, String trigger) {
        if(trigger.equals("show_tray")) {
            showTray();
        } else if(trigger.equals("hide_tray")) {
            hideTray();
        }
        // Every trigger, the two tray triggers included, still reaches the superclass.
        super.executeTrigger_(context, trigger);
    }

    @Override
    public final OtmlComponent3 findComponentById(String id) {
        OtmlComponent3 co = super.findComponentById(id);
        // The tray's content is held in childComponent, so this fallback searches it when the
        // regular search finds nothing.
        if(co == null && childComponent != null) {
            co = childComponent.findComponentById(id);
        }
        return co;
    }

    public final void showTray() {
        // Example: with a 1000 px scrim and a 300 px tray, the tray's y goes from 1000 to 700, so
        // its bottom meets the scrim's bottom; both animators use the scrim's duration.
        if(trayState != 1 && trayState != 3) {
            trayView.setVisibility(View.VISIBLE);
            com.nineoldandroids.animation.Animator r = scrimLayout.getObscureAnimator();
            r.setInterpolator(new DecelerateInterpolator(2.2f));
            int h = scrimLayout.getHeight();
            int hv = trayView.getHeight();
            com.nineoldandroids.animation.AnimatorSet as = new com.nineoldandroids.animation.AnimatorSet();
            com.nineoldandroids.animation.ObjectAnimator o = com.nineoldandroids.animation.ObjectAnimator.ofFloat(trayView, "y", h, h - hv);
            o.setDuration(scrimLayout.getDuration());
            o.setInterpolator(new DecelerateInterpolator(2.2F));
            ViewHeightWatcher watcher = new ViewHeightWatcher(this, h, as);
            o.addUpdateListener(watcher);
            as.addListener(new ItemStateListener(this));
            as.playTogether(new com.nineoldandroids.animation.Animator[]{r, o});
            as.start();
        }
    }

    public final void hideTray() {
        // Reverse of showTray: y goes from h - hv back to h, together with the scrim's reveal
        // animator.
        if(this.trayState != 2 && this.trayState != 0) {
            com.nineoldandroids.animation.Animator obscure = scrimLayout.getRevealAnimator();
            obscure.setInterpolator(new DecelerateInterpolator(2.2F));
            int h = scrimLayout.getHeight();
            int hv = trayView.getHeight();
            com.nineoldandroids.animation.AnimatorSet set = new com.nineoldandroids.animation.AnimatorSet();
            com.nineoldandroids.animation.ObjectAnimator o = com.nineoldandroids.animation.ObjectAnimator.ofFloat(trayView, "y", h - hv, h);
            o.setDuration(scrimLayout.getDuration());
            o.setInterpolator(new DecelerateInterpolator(2.2F));
            set.addListener(new LoadingStateListener(this));
            set.playTogether(new com.nineoldandroids.animation.Animator[]{obscure, o});
            set.start();
        }
    }

    @Override
    public final void setCustomParametersToView(View component) {
        if(pendingTrayUpdate) {
            ViewGroup view = (ViewGroup) getView();
            // Removes the previous tray view so that changing groups does not stack trays.
            if(trayView != null) {
                view.removeView(trayView);
            }
            childComponent = NavigationManager.findComponent(trayGroup);
            if(childComponent != null) {
                childComponent.init(getInflater(), null);
                trayView = childComponent.inflate(OtmlInflater.Mode.NORMAL, null, view, this);
                // Stays hidden until showTray makes it visible; showTray uses trayView, so a group
                // must resolve before show_tray fires.
                trayView.setVisibility(View.INVISIBLE);
            }
            pendingTrayUpdate = false;
            // When an activity holder is present, the activity's own tray view is placed above the
            // scrim.
            if(activityHolder != null) {
                MainActivity activity = (MainActivity) activityHolder.b;
                View tray = MainActivity.getTrayLayout(activity).trayView;
                MainActivity.getScrimLayout(activity).addViewAboveScrim(tray);
            }
        }
    }

    @Override
    public final void handleMapAttribute____(String name, String value) {
        if(name.equals("tray_component_group")) {
            trayGroup = value;
            pendingTrayUpdate = true;
        }
    }
}
