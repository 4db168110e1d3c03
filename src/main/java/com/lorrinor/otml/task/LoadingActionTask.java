/*
 * Cached fetch run behind a non-cancelable loading dialog. The fetch runs in doWork. The dialog is
 * dismissed before the result goes to the action's onSuccess with the task id, or the exception
 * goes to onError.
 */
package com.lorrinor.otml.task;

import android.content.Context;

import app.netaction.AbstractCachedFetch;

import com.jalrevel.mobiletoken.util.MtBrokenException;

import org.json.JSONException;

@SuppressWarnings(value = { "unchecked","deprecation"})
public class LoadingActionTask<A extends AbstractCachedFetch<T>, T> extends
		LoadingTask<Void, T> {

	private A action;

	public LoadingActionTask(Context context, A action) {
		// Both title and body default to empty strings.
		this(context, action, "", "");
	}

	public LoadingActionTask(Context context, A action, String title, String body) {
		super(context, false, title, body);
		this.action = action;
	}

	public A getAction() {
		return action;
	}

	@Override
	public void onCompletion(T data) throws MtBrokenException, JSONException {
		action.onSuccess(data, getId());
	}

	@Override
	public void onException(Exception e) {
		action.onError(e);
	}

	@Override
	public T doWork(Void arg) {
		return action.fetch();
	}

	@Override
	public void onCancelled_() {
	}

}
