/*
 * Shows a content view as a drop-down popup under an anchor. showPopup hides the soft keyboard,
 * measures the content at a width derived from the width argument, and builds a focusable
 * PopupWindow of exactly the measured size. It shows the popup, records it in openWindows and,
 * when a fade time is given, schedules a delayed action on handler. openWindows and handler must
 * be set before the first call.
 */
package com.lorrinor.otml.component.view;

import static android.content.Context.INPUT_METHOD_SERVICE;
import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.os.Handler;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import androidx.appcompat.widget.DismissOnTouchListener;

import com.lorrinor.otml.OtmlApplication;

import java.util.ArrayList;

public final class PopupHelper {
    /**
     * Each popup that showPopup shows is appended here.
     */
    public ArrayList<PopupWindow> openWindows;
    public Handler handler;

    public final PopupWindow showPopup(View anchor, View contentView, int width, final Float fadeTime) {

        InputMethodManager imm = (InputMethodManager) OtmlApplication.getContext().getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow( anchor.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        contentView.setLayoutParams( new ViewGroup.LayoutParams(WRAP_CONTENT,WRAP_CONTENT) );

        // Height stays unspecified in every case, so the popup is as tall as its content needs at
        // the chosen width.
        int widthSpec, heightSpec = makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // WRAP_CONTENT leaves the width unspecified too, -1356 derives a square width, and any
        // other value goes through the same conversion as the test width and becomes an exact
        // width.
        if ( width == WRAP_CONTENT )
            widthSpec = makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        else if ( width == -1356 ) {
            // width of a square with the area the content takes at a fixed test width
            int squareTestSize = androidx.activity.h0_2.F(200);
            contentView.measure(makeMeasureSpec(squareTestSize,EXACTLY),heightSpec);
            int originalWidth = contentView.getMeasuredWidth();
            int originalHeight = contentView.getMeasuredHeight();
            double area = originalWidth * originalHeight;
            // If the test pass measures 400 by 900, the area is 360000 and the width is 600; ceil
            // keeps the square at least as large as that area.
            int squareRoot = (int) Math.ceil(Math.sqrt(area));
            widthSpec = makeMeasureSpec(squareRoot,EXACTLY);
        }
        else widthSpec = makeMeasureSpec( androidx.activity.h0_2.F(width), EXACTLY );

        contentView.measure( widthSpec, heightSpec );
        int popupWidth = contentView.getMeasuredWidth();
        int popupHeight = contentView.getMeasuredHeight();

        // The popup's size is fixed to the measured content, and passing true makes it focusable
        // so it receives key and touch input.
        final PopupWindow popup = new PopupWindow(contentView,popupWidth,popupHeight,true);
        contentView.setOnTouchListener( new DismissOnTouchListener(popup, 1) );
        popup.setOnDismissListener(new androidx.appcompat.widget.PopupDismissListener(1,this,popup));

        popup.showAsDropDown(anchor, 0, 0);
        openWindows.add(popup);

        // fadeTime is in seconds, so 1.5 gives a 1500 ms delay; a null fadeTime schedules nothing.
        if ( fadeTime != null )
            handler.postDelayed( new androidx.appcompat.widget.l_2(3,this,popup), (int) (fadeTime * 1000 ) );

        return popup;
    }
}
