/*
 * Turns a linear container into a button-like component with normal, pressed, disabled and
 * selected background images, and an optional staged long-press repeat. Attributes or action
 * parameters fill the image slots and, through "long_press_trigger_timing", the stage tables of
 * start times and periods. onProcessActions then installs the click listener and, only when those
 * tables were set, the handler plus long-click and touch listeners. A long click fires
 * "long_press_started" and posts mRunnable after the first stage's period. Static accessors expose
 * the per-instance long-press counters and flag to code holding a container.
 */
package com.lorrinor.otml.component;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.component.view.PressedReactingLinearLayout;

public class OtmlButtonContainer extends TexturedLinearComponent implements View.OnLongClickListener {
    private boolean mIsInLongpress;
    private boolean activeLongPress = false;
    private static final String BACKGROUND_N = "background_n";
    private static final String IMAGE_N = "image_n";
    private static final String BACKGROUND_P = "background_p";
    private static final String IMAGE_P = "image_p";
    private static final String BACKGROUND_D = "background_d";
    private static final String IMAGE_D = "image_d";
    private static final String BACKGROUND_S = "background_s";
    private static final String IMAGE_S = "image_s";
    private static final String LONGPRESSTRIGGERTIMING = "long_press_trigger_timing";
    private static final String TRIGGER_LONGPRESSTICK ="long_press_tick";
    private Handler mHandler;
    private long countHeaderTot = 0;
    private long currentClickLongPress =0;
    private long currentTimeStartLongPress = 0;
    private long[] longClickStart;
    private long[] longClickFreq;
    /**
     * Copy constructor: the clone shares the stage arrays by reference, while the handler, the
     * long-press flag and the counters start at their defaults.
     */
    public OtmlButtonContainer(OtmlButtonContainer from) {
        super(from);
        activeLongPress = from.activeLongPress;
        longClickStart = from.longClickStart;
        longClickFreq = from.longClickFreq;
    }

    public OtmlButtonContainer() {
    }

    public static long getCountHeaderTot(OtmlButtonContainer container) {
        return container.countHeaderTot;
    }

    public static long getCurrentClickLongPress(OtmlButtonContainer container) {
        return container.currentClickLongPress;
    }

    public static long getCurrentTimeStartLongPress(OtmlButtonContainer container) {
        return container.currentTimeStartLongPress;
    }

    public static Handler getLongPressHandler(OtmlButtonContainer container) {
        return container.mHandler;
    }

    public static boolean isInLongpress(OtmlButtonContainer container) {
        return container.mIsInLongpress;
    }

    public static void setCountHeaderTot(OtmlButtonContainer container, long countHeaderTot) {
        container.countHeaderTot = countHeaderTot;
    }

    public static void setCurrentClickLongPress(OtmlButtonContainer container, long currentClickLongPress) {
        container.currentClickLongPress = currentClickLongPress;
    }

    public static void setCurrentTimeStartLongPress(OtmlButtonContainer container, long currentTimeStartLongPress) {
        container.currentTimeStartLongPress = currentTimeStartLongPress;
    }

    public static void clearLongPress(OtmlButtonContainer container){
        container.mIsInLongpress = false;
    }

    /**
     * Returns the period of the latest stage whose start time is at or below count, scanning from
     * the last stage down. With starts [0, 3000] and periods [500, 100], count 3500 gives 100 and
     * count 1000 gives 500. If count is below every start, the first period is returned.
     */
    public long getNewFreq(long count){
        for(int i=0;i<longClickStart.length;i++) {
            if (count >= longClickStart[longClickStart.length - 1 - i]) {
                return longClickFreq[longClickStart.length - 1 - i];
            }
        }
        return longClickFreq[0];
    }
    /**
     * Same backward scan as getNewFreq, but returns the matching stage's start time. With starts
     * [0, 3000], count 3500 gives 3000. If count is below every start, the first start is
     * returned.
     */
    public long getNewStart(long count){
        for(int i=0;i<longClickStart.length;i++) {
            if(count>=longClickStart[longClickStart.length - 1 - i]) {
                return longClickStart[longClickStart.length - 1 - i];
            }
        }
        return longClickStart[0];
    }
    /**
     * String.matches needs the whole key to match, so "lp_stage2_freq" passes and "lp_stage_freq"
     * (no digits) does not.
     */
    public boolean IsLpStageFreq(String value){
        if(value.matches("^lp_stage\\d+_freq"))
            return true;
        else
            return false;
    }
    public boolean IsLpStageStart(String value){
        if(value.matches("^lp_stage\\d+_start"))
            return true;
        else
            return false;
    }
    /**
     * Removes the fixed parts so only the stage number stays, e.g. "lp_stage12_freq" gives 12.
     */
    public int getLpStageFreq(String value){
        String res = value.replace("lp_stage","").replace("_freq","");
        return Integer.parseInt(res);
    }
    public int getLpStageStart(String value){
        String res = value.replace("lp_stage","").replace("_start","");
        return Integer.parseInt(res);
    }
    /**
     * Long-press wiring depends on activeLongPress, so the timing parameter must be applied before
     * this runs. The handler is created here because onLongClick posts to it.
     */
    @Override
    public void onProcessActions(OtmlParameterResolver inflater) {
        super.onProcessActions(inflater);

        getView().setOnClickListener(new ContainerClickListener(this));

        if(activeLongPress) {
            mHandler = new Handler();
            getView().setOnLongClickListener(this);
            getView().setOnTouchListener(new ButtonTouchListener(this));
        }
    }

    private final Runnable mRunnable = new androidx.recyclerview.widget.p_2(this, 3);

    @Override
    public final void handleParameters__(OtmlParameterResolver inflater, Bundle actionArgs) {
        String background_n = actionArgs.getString(BACKGROUND_N);
        if (background_n != null) {
            setBackground_n(background_n);
        }
        String image_n = actionArgs.getString(IMAGE_N);
        if (image_n != null) {
            setBackground_n(image_n);
        }
        String background_p = actionArgs.getString(BACKGROUND_P);
        if (background_p != null) {
            setBackground_p(background_p);
        }
        String image_p = actionArgs.getString(IMAGE_P);
        if (image_p != null) {
            setBackground_p(image_p);
        }
        String background_d = actionArgs.getString(BACKGROUND_D);
        if (background_d != null) {
            setBackground_d(background_d);
        }
        String image_d = actionArgs.getString(IMAGE_D);
        if (image_d != null) {
            setBackground_d(image_d);
        }
        String background_s = actionArgs.getString(BACKGROUND_S);
        if (background_s != null) {
            setBackground_s(background_s);
        }
        String image_s = actionArgs.getString(IMAGE_S);
        if (image_s != null) {
            setBackground_s(image_s);
        }
        //long press params
        String longPressTiming = actionArgs.getString(LONGPRESSTRIGGERTIMING);
        if(longPressTiming!=null){
            setOnClickLongFreq(longPressTiming);
        }


    }
    @Override
    public final void handleMapAttribute____(String name, String value) {
        if (name.equals(BACKGROUND_N)) {
            setBackground_n(value);
        } else if (name.equals(IMAGE_N)) {
            setBackground_n(value);
        } else if (name.equals(BACKGROUND_P)) {
            setBackground_p(value);
        } else if (name.equals(IMAGE_P)) {
            setBackground_p(value);
        } else if (name.equals(BACKGROUND_D)) {
            setBackground_d(value);
        } else if (name.equals(IMAGE_D)) {
            setBackground_d(value);
        } else if (name.equals(BACKGROUND_S)) {
            setBackground_s(value);
        } else if (name.equals(IMAGE_S)) {
            setBackground_s(value);
        } else {
            if(name.equals(LONGPRESSTRIGGERTIMING)){
                setOnClickLongFreq(value);
            }
        }
    }

    // Parses "lp_stageN_start=seconds;lp_stageN_freq=seconds" entries into millisecond tables
    public void setOnClickLongFreq(String value){
        activeLongPress = true;
        String[] str=value.split(";");
        longClickStart= new long[str.length/2];
        longClickFreq= new long[str.length/2];
        for(int i=0;i<str.length;i++){
            String[] str0 = str[i].split("=");
            if(IsLpStageStart(str0[0])){
                longClickStart[getLpStageStart(str0[0])-1]=(new Float(Float.valueOf(str0[1]) * 1000.0f)).longValue();
            }else if(IsLpStageFreq(str0[0])){
                longClickFreq[getLpStageFreq(str0[0])-1]=(new Float(Float.valueOf(str0[1]) * 1000.0f)).longValue();
            }
        }
    }

    @Override
    public View getComponentView(OtmlParameterResolver inflater, ViewGroup parent_) {
        LinearLayout linearLayout = new PressedReactingLinearLayout(this);
        int gravity = horizontalAlignment | verticalAlignment;
        linearLayout.setGravity(gravity);

        linearLayout.setOrientation(orientation);
        if (weightSum != null) {
            linearLayout.setWeightSum(weightSum);
        }
        // Turning baseline alignment off keeps child placement from following the text baselines
        // of the children.
        linearLayout.setBaselineAligned(false);

        return linearLayout;
    }

    @Override
    public OtmlButtonContainer clone() {
        return new OtmlButtonContainer(this);
    }



    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (OtmlComponent3 c : getComponents()) {
            c.setEnabled(enabled);
        }
    }


    @Override
    public boolean onLongClick(View v) {
        executeTrigger(getInflater(),"long_press_started");
        countHeaderTot= 0;
        mIsInLongpress=true;
        currentClickLongPress= getNewFreq(0);
        currentTimeStartLongPress = getNewStart(countHeaderTot);
        mHandler.postDelayed(mRunnable,currentClickLongPress);
        return true;
    }
    public String getBackground_n() {
        return getBgImageNormal();
    }

    public void setBackground_n(String imageNormal) {
        setBgImageNormal(imageNormal);
    }

    public String getBackground_p() {
        return getBgImagePressed();
    }

    public void setBackground_p(String imagePressed) {
        setBgImagePressed(imagePressed);
    }

    public String getBackground_d() {
        return getBgImageDisabled();
    }

    public void setBackground_d(String imageDisabled) {
        setBgImageDisabled(imageDisabled);
    }
    public String getBackground_s() {
        return getBgImageSelected();
    }

    public void setBackground_s(String imageSelet) {
        setBgImageSelected(imageSelet);
    }

    @Override
    public String getParametrizationValue(String name) {
        if (name.equals(BACKGROUND_N)) {
            return getBgImageNormal();
        } else if (name.equals(IMAGE_N)) {
            return getBgImageNormal();
        } else if (name.equals(BACKGROUND_P)) {
            return getBgImagePressed();
        } else if (name.equals(IMAGE_P)) {
            return getBgImagePressed();
        } else if (name.equals(BACKGROUND_D)) {
            return getBgImageDisabled();
        } else if (name.equals(IMAGE_D)) {
            return getBgImageDisabled();
        } else if (name.equals(BACKGROUND_S)) {
            return getBgImageSelected();
        } else if (name.equals(IMAGE_S)) {
            return getBgImageSelected();
        } else {
            return super.getParametrizationValue(name);
        }
    }
    @Override
    public void setSelectedInternal(boolean selected){
        super.setSelectedInternal(selected);
        for(OtmlComponent3 c:getComponents()) {
            c.setSelectedInternal(selected);
        }
    }
}
