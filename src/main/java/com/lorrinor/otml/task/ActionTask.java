/*
 * Runs a cached fetch as a background task with no loading indicator. The fetch runs off the main
 * thread in doWork. Its result goes to the action's onSuccess along with the task id, and any
 * exception goes to onError.
 */
package com.lorrinor.otml.task;

import app.netaction.AbstractCachedFetch;

import com.jalrevel.mobiletoken.util.MtBrokenException;

import org.json.JSONException;

@SuppressWarnings("deprecation")
public class ActionTask<A extends AbstractCachedFetch<T>, T> extends
        BackgroundTaskWithLoading<Void, T, Void> {

    private A action;

    public ActionTask(A action) {
        this.action = action;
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
