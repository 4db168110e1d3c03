/*
 * Runs JavaScript on an OtmlActivity from handler messages: each JS_EVAL_REQUEST carries a
 * JsInvocation whose name and arguments are joined into a call expression.
 */
package com.lorrinor.otml;

import android.os.Message;

import com.lorrinor.mp.android.util.PausableHandler;

import java.lang.ref.WeakReference;

public final class JsEvalHandler extends PausableHandler {
	
	static final int JS_EVAL_REQUEST = 24357;

	public WeakReference<OtmlActivity> activityRef;
	
	@Override
	public boolean storeMessage(final Message message) {
		return true;
	}

	@Override
	public void processMessage(final Message msg) {
        switch (msg.what) {
            case JS_EVAL_REQUEST :
                final JsInvocation jsInvocation = (JsInvocation) msg.obj;
                // Arguments are inserted verbatim, so they must already be valid JavaScript:
                // functionName showTab with arguments 'home', 2 yields showTab('home', 2);
                final String jsExpression = jsInvocation.functionName + "(" + jsInvocation.arguments + ");";
                // The activity is held weakly; if it has been collected, get() returns null and
                // the expression is dropped.
                final OtmlActivity activity = this.activityRef.get();
                if (activity != null) {
                    activity.executeRawJavaScript(jsExpression);
                }
                break;
            default :
                break;
        }
	}
}
