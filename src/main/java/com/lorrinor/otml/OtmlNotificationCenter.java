/*
 * Keeps the last string posted for each event name, and an identity set of listeners for each
 * event. postValue stores the value and then notifyListeners hands it to each listener of that
 * event. resolve lets action parameters read a stored value. The renamed methods at the end only
 * forward to postValue, addListener or removeListener.
 */
package com.lorrinor.otml;

import android.os.Looper;

import app.action2.ActionParameter;
import app.action2.ParameterResolver;

import androidx.activity.h0_2;

import com.lorrinor.otml.util.NameValuePair;

import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Otml notification center data.
 * 
 */
public final class OtmlNotificationCenter implements ParameterResolver {

    /**
     * Maps an event name to the last value posted for it; an event is absent until its first post.
     */
    public HashMap values;
    
    public HashMap listeners;
    
    @Override
    public final NameValuePair resolve(OtmlActivity activity, ActionParameter actionParameter) {
    	
    	// Only these two source ids are answered. The value is looked up under flagForSrc and
    	// returned under the parameter's own name; null means the source did not match or nothing
    	// was posted yet.
    	if ("get_event_value".equals(actionParameter.srcId)
    			|| "otml_notification_center".equals(actionParameter.srcId)) {
    		
    		h0_2.h(Looper.myLooper() == Looper.getMainLooper());
    		
    		String value = (String) values.get(actionParameter.flagForSrc);
	    	if (value != null) {
	    		return new NameValuePair(actionParameter.name, value);
	    	}
    	}
    	return null;
    }
    
    public final void notifyListeners(String event) {
    	
    	Set<OtmlNotificationListener> listenerSet = (Set<OtmlNotificationListener>) listeners.get(event);
    	
    	if (listenerSet != null) {
	    	// Every listener gets the same stored value. The loop walks the live set, so a
	    	// listener that adds or removes listeners for this event inside onNotification changes
	    	// the set during the iteration.
	    	Object eventData = values.get(event);
	    	for (OtmlNotificationListener contract: listenerSet) {
	    		contract.onNotification(event, (String) eventData);
	    	}
    	}
    }

    
    public final void postValue(final String event, final String value) {
    	h0_2.h(Looper.myLooper() == Looper.getMainLooper());
    	// The value is stored before notifying, so listeners and resolve already see it.
    	values.put(event, value);
    	notifyListeners(event);
    }

    public final void addListener(String event, OtmlNotificationListener c) {
    	
    	h0_2.h(Looper.myLooper() == Looper.getMainLooper());
    	
    	Set<OtmlNotificationListener> listenerSet = (Set<OtmlNotificationListener>) listeners.get(event);
    	
    	// The set is identity-based: the same instance added twice is kept once, while two
    	// distinct listeners that are equal by equals are both kept.
    	if (listenerSet == null) {
    		listenerSet = Collections
    		.newSetFromMap(new IdentityHashMap<OtmlNotificationListener, Boolean>());
    		listeners.put(event, listenerSet);
    	}
    	
    	listenerSet.add(c);
    	
    	h0_2.h(Looper.myLooper() == Looper.getMainLooper());

    	String eventData = (String) values.get(event);
    }
    
    public final void removeListener(String event, OtmlNotificationListener c) {
    	h0_2.h(Looper.myLooper() == Looper.getMainLooper());
    	
    	Set<OtmlNotificationListener> listenerSet = (Set<OtmlNotificationListener>) listeners.get(event);
    	
		if (listenerSet != null) {
			listenerSet.remove(c);
		}
    }


    // Posting under the names the callers use
    public final void sendEvent(String event, String value) {
    	postValue(event, value);
    }

    public final void post(String event, String value) {
    	postValue(event, value);
    }

    public final void fireEvent(String event, String value) {
    	postValue(event, value);
    }

    public final void track(String event, String value) {
    	postValue(event, value);
    }

    public final void logEvent(String event, String value) {
    	postValue(event, value);
    }

    public final void release(String event, String value) {
    	postValue(event, value);
    }

    public final void subscribe(String event, OtmlNotificationListener c) {
    	addListener(event, c);
    }

    public final void unsubscribe(String event, OtmlNotificationListener c) {
    	removeListener(event, c);
    }
}
