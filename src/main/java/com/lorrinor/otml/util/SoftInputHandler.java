/*
 * Handler that shows or hides the soft keyboard for a view that each message passes by weak
 * reference.
 */
package com.lorrinor.otml.util;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.ShowKeyboardTask;

import com.lorrinor.otml.OtmlApplication;

import java.lang.ref.WeakReference;

public final class SoftInputHandler extends Handler {

	  @Override
	    public final void handleMessage(Message msg)
	    {
	        WeakReference wr = (WeakReference) msg.obj;
	        View v = (View) wr.get();
	        // A view that has already been collected drops the message, and what values other than
	        // the two handled are ignored.
	        if(v != null) {
	            switch(msg.what) {
	                case 12056:
	                    // Showing is deferred to the next animation frame through a
	                    // ShowKeyboardTask.
	                    v.postOnAnimation(new ShowKeyboardTask(v, 4));
	                    break;
	                case /*HIDE_SOFT_INPUT*/ 12057:
	                    ((InputMethodManager)OtmlApplication.getContext().getSystemService("input_method")).hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	                    break;
	            }
	        }
	    }
}
