package com.lorrinor.otml;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * A touchable view placed over a hole; it carries the list of bubble views and a flag saying
 * whether they are shown.
 */
public class TutorialActivity$CustomView extends LinearLayout {
        
    final TutorialActivity tutorialActivity;
        
    private ArrayList<LinearLayout> fumettiViewList;
        
    private boolean areFumettiOnScreen = false;

    public boolean isAreFumettiOnScreen() {
        return areFumettiOnScreen;
    }

    public void setAreFumettiOnScreen(boolean areFumettiOnScreen) {
        this.areFumettiOnScreen = areFumettiOnScreen;
    }

    public TutorialActivity$CustomView(TutorialActivity tutorialActivity, Context context) {
        super(context);
        this.tutorialActivity = tutorialActivity;

    }

    public static boolean readAreFumettiOnScreen(TutorialActivity$CustomView customView) {
        return customView.areFumettiOnScreen;
    }

    public static void writeAreFumettiOnScreen(TutorialActivity$CustomView customView, boolean fumettiOnScreen) {
        customView.areFumettiOnScreen = fumettiOnScreen;
    }

    /**
     * The raw list is accepted unchecked; its elements are expected to be LinearLayouts.
     */
    public static void setFumettiViewsStatic( TutorialActivity$CustomView customView, ArrayList fumettiViews ) {
        customView.setFumettiViews(fumettiViews);
    }
        
    public ArrayList<LinearLayout> getFumettiViewList() {
        return fumettiViewList;
    }

    private void setFumettiViews(ArrayList<LinearLayout> fumettiViews) {
        this.fumettiViewList = fumettiViews;
    }

}
