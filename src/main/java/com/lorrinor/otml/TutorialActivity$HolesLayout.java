package com.lorrinor.otml;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nineoldandroids.view.animation.AnimatorProxy;
import com.lorrinor.mp.android.view.MPFrameLayout;

import it.fenlatec.TutorialMarkerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A dimmed overlay that clears the current hole's rect so the target shows through. One touch view
 * and one layout listener are set up per tutorial descriptor.
 */
public class TutorialActivity$HolesLayout extends MPFrameLayout {
    final List<TutorialActivity$CustomView> customViewList = new ArrayList<>();

    private final Paint eraser;

    /**
     * Null, empty or unparseable input gives 0.
     */
    public int convertStringIntValue(String pValue)
    {

        int valueReturn = 0;

        if ( pValue != null && pValue.length() > 0 ) {
            try {
                valueReturn = ( Integer.parseInt( pValue ) );
            }
            catch ( Exception ex ) {}
        }

        return valueReturn;


    }

    public Hole getCurrentHole()
    {
        return currentHole;
    }



    public Hole getCurrentHoleOpen()
    {
        return currentHoleOpen;
    }



    public Paint getEraser()
    {
        return eraser;
    }

    private Hole currentHole;

    private Hole currentHoleOpen;

    private TutorialDescriptor currentTutorialDescriptor;


    public TutorialActivity$CustomView createNewTouchableView() {
        return new TutorialActivity$CustomView(tutorialActivity,tutorialActivity);
    }

    public void setBackgroundCustomView_( TutorialActivity$CustomView  customView ) {
        customView.setBackgroundDrawable( getResources().getDrawable( DrawableRes.tut_stroke_button ) );
    }

    protected static final int FUMETTO_BACKGROUND_RGB = 0xfff3f3f3;


    public void setBackgroundBodyPopUp( LinearLayout fumetto ,TutorialActivity$CustomView customView ) {
    }

    protected static final int COSTANT_LEFT = 0;
    protected static final int COSTANT_RIGHT = 0;

    final TutorialActivity tutorialActivity;

    public TutorialDescriptor getCurrentTutorialDescriptor() {
        return currentTutorialDescriptor;
    }

    public TutorialActivity$HolesLayout(TutorialActivity act,Context context) {
        super(context);

        tutorialActivity = act;

        // Required for onDraw to run on a ViewGroup; without it the hole would never be cleared.
        setWillNotDraw(false);

        setBackgroundColor(backGroundScreenHelp());

        eraser = new Paint();
        eraser.setColor(0xFFFFFFFF);
        eraser.setAntiAlias(true);
        // CLEAR mode makes drawRect punch a transparent hole through the dimmed background.
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));


    }

    public static TutorialActivity$CustomView getCurrentCustomViewOf(TutorialActivity$HolesLayout holesLayout) {
        return holesLayout.currentCustomView;
    }

    public static Hole getCurrentHoleOf(TutorialActivity$HolesLayout holesLayout) {
        return holesLayout.currentHole;
    }

    public static void setCurrentCustomViewOf(TutorialActivity$HolesLayout holesLayout, TutorialActivity$CustomView customView) {
        holesLayout.currentCustomView = customView;
    }

    public static void setCurrentHoleOf(TutorialActivity$HolesLayout holesLayout, Hole currentHole) {
        holesLayout.currentHole = currentHole;
    }

    public static void setCurrentHoleOpenOf(TutorialActivity$HolesLayout holesLayout, Hole currentHoleOpen) {
        holesLayout.currentHoleOpen = currentHoleOpen;
    }

    public static void setCurrentTutorialDescriptorOf(TutorialActivity$HolesLayout holesLayout,
            TutorialDescriptor tutorialDescriptor) {
        holesLayout.currentTutorialDescriptor = tutorialDescriptor;
    }

    public int backGroundScreenHelp() {
        return -1442840576;
    }

    public void addHole(TutorialDescriptor tutorialDescriptorOriginale) {

        // This local list shadows the field and is handed only to the listener.
        ArrayList customViewList = new ArrayList<>();

        // applyFumetto mutates the original descriptor and returns it, so both names refer to the
        // same object.
        TutorialDescriptor tutorialDescriptor = TutorialActivity.applyFumetto( tutorialActivity, tutorialDescriptorOriginale);

        final Rect hole = tutorialDescriptor.hole ;

        final TutorialActivity$CustomView customView = createNewTouchableView();

        final TutorialDescriptor td =  tutorialDescriptorOriginale;

        final ViewTreeObserver viewTreeObserver = tutorialActivity.rootView.getViewTreeObserver();

        if( viewTreeObserver.isAlive() ) {
            viewTreeObserver.addOnGlobalLayoutListener(new HoleLayoutListener(this,hole,customView,td,customViewList,tutorialDescriptor));
        }


    }

    public void setTouchableViewAfterGlobaleLayout(TutorialActivity$CustomView customView, TutorialDescriptor tutorialDescriptorOriginale,
                                                   OtmlMarker otmlMarker) {


        TutorialDescriptor tutorialDescriptor = TutorialActivity.applyFumetto( tutorialActivity, tutorialDescriptorOriginale);


        final Rect hole = tutorialDescriptor.hole;
        Rect openHole = tutorialDescriptor.openHole;

        final Hole currentHole = new Hole( androidx.activity.h0_2.F( 10 ),hole );

        final Hole currentHoleOpen = new Hole(androidx.activity.h0_2.F( 10 ),openHole );

        // The touch view is sized exactly to the hole and offset by the hole's left and top
        // margins, which are pager-relative.
        customView.measure(MeasureSpec.makeMeasureSpec( hole .width(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec( hole .height(), MeasureSpec.EXACTLY));

        final FrameLayout.LayoutParams customViewLayoutParams = new FrameLayout.LayoutParams(
                customView.getMeasuredWidth(), customView.getMeasuredHeight());

        customViewLayoutParams.setMargins(hole.left, hole.top, COSTANT_LEFT, COSTANT_RIGHT );

        customView.setLayoutParams( customViewLayoutParams );

        setBackgroundCustomView_( customView );

        customView.setOnTouchListener(new TintOnTouchListener());



        customView.setOnClickListener(new HoleClickHandler(this,currentHole,currentHoleOpen,otmlMarker,tutorialDescriptorOriginale));

    }

    /**
     * The enabled argument is ignored; the selection state follows currentHole.enabled.
     */
    public void changeColorCerchietto(boolean enabled,Hole currentHole,OtmlMarker otmlMarker,TutorialActivity$CustomView customView) {
        if (currentHole.enabled) {

            if (customView != null && otmlMarker != null) {

                ((TutorialMarkerListener)otmlMarker).onSelectionChanged(customView,true);

            }


        } else {
            if (otmlMarker != null) {

                ((TutorialMarkerListener)otmlMarker).onSelectionChanged(customView,false);

            }
        }
    }

    private TutorialActivity$CustomView currentCustomView ;


    @TargetApi(11)
    public View setRotation(final Drawable drawable, final View view, final int rotation) {

        ((ImageView)view).setImageDrawable(drawable);

        final int rotationInt = rotation;

        final float rotationFloat = (float)rotationInt;

        if (AnimatorProxy.NEEDS_PROXY) {
            AnimatorProxy.wrap(view).setRotation(rotationFloat);
        } else {
            view.setRotation(rotationFloat);
        }
        return view;
    }


    /**
     * The hole is cleared before the children draw, so the bubbles are painted on top of it.
     */
    @Override
    public void onDraw(Canvas canvas) {

        onDraw_(canvas);

        super.onDraw(canvas);

    }

    public void onDraw_(Canvas canvas) {

        Hole currentHole= this.currentHole;

        if (currentHole != null) {

            if (currentHole.enabled) {

                // This is called without a matching save in this method.
                canvas.restore();

                canvas.drawRect(this.currentHole.rect, eraser);

            }

        }

    }

}
