/*
 * A RelativeLayout with a toggle area on top and a tray below it, which it expands or collapses.
 * Subclasses supply both views. The constructor builds the toggle area and wires its click
 * handler, and init builds the tray and sets the starting state without notifying the open and
 * close listeners. expand and collapse flip the expanded flag at once and update the toggle area's
 * selected state. They then either animate the tray height or switch its visibility directly. The
 * isAnimating flag blocks a second animated call until the running animation ends.
 */
package com.lorrinor.otml.component.view;

import android.view.View;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import animation.TimedValueAnimator;
import animation.TimedValueAnimator.Callback;

import com.lorrinor.otml.component.Activatable;
import com.lorrinor.otml.component.Closable;
import com.lorrinor.otml.component.OtmlComponent3;

import java.util.ArrayList;
import java.util.List;

public abstract class CollapsableContainerAbstract<T extends OtmlComponent3> extends RelativeLayout {
    /**
     * These ids let the tray's BELOW rule find the toggle container.
     */
    private static final int TRAY_ID = 2;
    private static final int TOGGLE_ID = 1;
    /**
     * The length passed to TimedValueAnimator.setDuration for expand and collapse. forceCloseOpen
     * passes 1 instead.
     */
    private int duration = 600;
    private T component;

    /**
     * True only inside init, where it stops expand and collapse from calling the open and close
     * listeners.
     */
    private boolean initializing;
    private boolean wasSelectedBeforeExpanding;
    /**
     * Set when an animation starts and cleared when it ends or through setAnimating. While it is
     * set, expand and collapse refuse animated calls.
     */
    private boolean isAnimating;
    /**
     * Holds the target state, not what is on screen: it changes when expand or collapse is called,
     * before any animation finishes.
     */
    private boolean expanded;

    private View trayView;
    private SyncHeightMeasureLinearLayout trayContainer;
    private IcsLinearLayout toggleAreaContainer;
    private View toggleAreaView;

    private List<ToggleCallback> expansionListener;
    private Interpolator interpolator;
    private ScrollView parentScrollView;
    private Activatable onDidOpenListener;
    private Closable onDidCloseListener;

    /**
     * A static setter for another instance's isAnimating flag. It changes which later animated
     * expand and collapse calls are accepted.
     */
    public static void setAnimating(CollapsableContainerAbstract container, boolean animating) {
        container.isAnimating = animating;
    }

    public CollapsableContainerAbstract(T component) {
        super(component.getOtmlActivity());
        this.component = component;

        expansionListener = new ArrayList<>(2);
        interpolator = createInterpolator();

        //define a container for the tray view
        trayContainer =
                new SyncHeightMeasureLinearLayout(getContext());
        trayContainer.setId(TRAY_ID);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        //select second top margin for negative padding trick when not overriden
        if (applyNegativeTopMarginToTray(component)) {
            params.topMargin = androidx.activity.h0_2.F(-6);
        } else {
            params.topMargin = 0;
        }
        params.leftMargin = getLateralTrayMargin();
        params.rightMargin = getLateralTrayMargin();
        // The tray is placed under the toggle container, which it finds through TOGGLE_ID.
        params.addRule(BELOW, TOGGLE_ID);
        trayContainer.setLayoutParams(params);
        trayContainer.setPadding(0, 0, 0, 0);
        trayContainer.setOrientation(IcsLinearLayout.VERTICAL);



        //define a container for the view toggling the expansion of the tray view
        toggleAreaContainer =
                new IcsLinearLayout(getContext());
        toggleAreaContainer.setId(TOGGLE_ID);
        params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        params.addRule(ALIGN_PARENT_TOP);
        toggleAreaContainer.setLayoutParams(params);
        toggleAreaContainer.setOrientation(IcsLinearLayout.VERTICAL);

        //add both containers to the view
        removeAllViews();
        addView(trayContainer);
        // The toggle container is added last, so it is drawn above the tray where the two overlap.
        addView(toggleAreaContainer);

        //create the toggle area view
        toggleAreaView = onCreateToggleAreaView(toggleAreaContainer);

        //click on toggle area view expands/collapses the tray view
        toggleAreaView.setOnClickListener(new CollapsableToggleClickListener(this));
        toggleAreaContainer.addView(toggleAreaView);
    }

    private void animate(final SyncHeightMeasureLinearLayout target, final boolean force,
                         final Runnable endAction, int duration) {

        // Measures the tray's full content height first. Expanding (force true) animates from 0 to
        // that height, and collapsing runs the other way.
        final int targetHeight = target.measureContentHeight();
        final int startHeight = force ? 0 : targetHeight;
        final int endHeight = force ? targetHeight : 0;

        //show the tray when expanding starts and hide it when collapsing ends
        HeightEvaluator evaluator = new HeightEvaluator();
        evaluator.target = target;
        TimedValueAnimator animator =
                TimedValueAnimator.ofObject(evaluator, startHeight, endHeight);
        animator.setInterpolator(interpolator);
        animator.setDuration(duration);
        animator.addListener(new Callback() {
            @Override
            public void onEvent(TimedValueAnimator animator, TimedValueAnimator.TimedValueAnimatorAction action, float fraction) {
                switch(action) {
                    case Cancelled:
                        // A cancelled run jumps straight to the end height, without the visibility
                        // change or callbacks of the Ended case.
                        target.setHeight(endHeight);
                        break;

                    case Ended:
                        target.setHeight(endHeight);
                        isAnimating = false;
                        if(force) {
                            onExpanded();

                        } else {
                            // The tray is hidden only after its height reaches 0, so the whole
                            // shrink stays visible.
                            target.setVisibility(View.GONE);
                            onCollapsed();
                        }

                        if(endAction != null) {
                            // endAction is posted to the tray's parent instead of running inline,
                            // so it runs after this callback returns. If the tray has no parent,
                            // endAction is dropped.
                            View v = (View) target.getParent();
                            if(v != null) {
                                v.post(endAction);
                            }
                        }
                        break;

                    case Started:
                        if(force)
                            target.setVisibility(View.VISIBLE);
                        isAnimating = true;
                        break;
                }
            }
        });
        animator.start();
    }

    /**
     * Null listeners and listeners already in the list (compared with equals) are ignored.
     */
    public void addListener(ToggleCallback listener) {
        if(listener != null && !expansionListener.contains(listener)) {
            expansionListener.add(listener);
        }
    }

    /**
     * A hook for subclasses. Returning false places the tray directly under the toggle area with
     * no top margin.
     */
    public boolean applyNegativeTopMarginToTray(T component) {
        return true;
    }

    public boolean collapse(boolean animate) {
        return collapse(animate, null);
    }

    public boolean collapse(boolean animate, Runnable endAction) {
        // Runs only when expanded. An animated call is refused while an animation runs, but a
        // non-animated call still goes through: with isAnimating true and animate false, the
        // condition is !(true && false), which is true.
        if(isExpanded() && !(isAnimating && animate)) {
            if(animate) {
                animate(trayContainer, false, endAction, duration);

            } else {
                trayContainer.setVisibility(View.GONE);
                onCollapsed();
            }
            // The flag flips now, even though an animated collapse finishes later.
            expanded = false;
            // restoreOriginalSelectionState returns false by default, so by default the toggle
            // area is deselected on every collapse.
            if(restoreOriginalSelectionState()) {
                toggleAreaView.setSelected(wasSelectedBeforeExpanding);
            } else {
                toggleAreaView.setSelected(false);
            }

            // The close listener is not called while init is running.
            if(!initializing) {
                if(onDidCloseListener != null) {
                    onDidCloseListener.close();
                }
            }
            return true;
        }
        return false;
    }

    public Interpolator createInterpolator() {
        return new DecelerateQuinticInterpolator();
    }

    public boolean expand(boolean animate) {
        return expand(animate, null);
    }

    public boolean expand(boolean animate, Runnable endAction) {
        // The mirror of collapse: it runs only when collapsed, and only a non-animated call is
        // allowed while an animation is running.
        if(!isExpanded() && !(isAnimating && animate)) {
            if(animate) {
                animate(trayContainer, true, endAction, duration);

            } else {
                trayContainer.setVisibility(View.VISIBLE);
                onExpanded();
            }
            expanded = true;
            toggleAreaView.setSelected(true);

            if(!initializing) {
                if(onDidOpenListener != null) {
                    onDidOpenListener.activate();
                }
            }
            return true;
        }
        return false;
    }

    public void forceCloseOpen() {
        //collapse the tray almost instantly, then open it again the same way
        animate(trayContainer, false, new Runnable() {
            @Override
            public void run() {
                expanded = true;
                animate(trayContainer, true, null, 1);
            }
        }, 1);
    }

    public int getDuration() {
        return duration;
    }

    public int getLateralTrayMargin() {
        return androidx.activity.h0_2.F(2);
    }

    public T getOtmlComponent() {
        return component;
    }

    public View getToggleAreaView() {
        return toggleAreaView;
    }

    public View getTrayView() {
        return trayView;
    }

    public void init() {
        init(true);
    }

    public void init(boolean startCollapsed) {
        initializing = true;
        // Any earlier tray view is removed. The subclass may return null, which leaves the tray
        // empty.
        trayContainer.removeAllViews();
        trayView = onCreateTrayView(trayContainer);
        if(trayView != null) {
            trayContainer.addView(trayView);
        }
        // expanded is first set to the opposite of the wanted state so that the guard in collapse
        // or expand lets the non-animated call through. For example, startCollapsed true sets
        // expanded to true, then collapse(false) hides the tray, clears expanded and deselects the
        // toggle area.
        if(startCollapsed) {
            expanded = true;
            collapse(false);
        } else {
            expanded = false;
            expand(false);
        }
        initializing = false;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void linkToParentScrollView() {
        // Stores what G returns for this view and ScrollView.class, cast to ScrollView. onExpanded
        // uses the stored value.
        parentScrollView =
                (ScrollView) androidx.activity.h0_2.G(this, ScrollView.class);
    }

    public abstract View onCreateToggleAreaView(IcsLinearLayout containerView);

    public abstract View onCreateTrayView(SyncHeightMeasureLinearLayout containerView);

    public void notifyListeners() {
        // Sends the current expanded flag to each registered listener. expand and collapse in this
        // class do not call this method themselves.
        for(ToggleCallback listener : expansionListener) {
            listener.onStateChanged(isExpanded());
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The scroll view is looked up again on every attach.
        linkToParentScrollView();
    }

    public void onExpanded() {
        // Does nothing unless linkToParentScrollView stored a non-null value.
        if(parentScrollView != null) {
            androidx.activity.h0_2.f0(this, parentScrollView, true);
        }
    }

    /**
     * An empty hook, called after each collapse, animated or not.
     */
    public void onCollapsed() {

    }

    /**
     * Subclasses return true to have collapse restore wasSelectedBeforeExpanding instead of
     * deselecting the toggle area.
     */
    public boolean restoreOriginalSelectionState() {
        return false;
    }

    /**
     * Only animations started after this call use the new duration.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setOnDidCloseListener(Closable onDidCloseListener) {
        this.onDidCloseListener = onDidCloseListener;
    }

    public void setOnDidOpenListener(Activatable onDidOpenListener) {
        this.onDidOpenListener = onDidOpenListener;
    }

    /**
     * Chooses by the expanded flag, so a toggle during an animation acts on the target state, not
     * on what is on screen.
     */
    public boolean toggle(boolean animate) {
        if(isExpanded()) {
            return collapse(animate);
        } else {
            return expand(animate);
        }
    }

}
