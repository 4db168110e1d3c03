/*
 * Dispatches app-level actions by the actionType fixed at construction. The types are: closing the
 * app through NavigationManager, adjusting session-timeout tracking and its stored timeouts,
 * saving through SaveDispatcher with the indexed-source saver, and processing delayed-event
 * journals for the target. Any other type records a trace event that describes the action.
 */
package app.action;

import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.t_2;

import app.action2.ActionCommand;
import app.action2.OtmlAction;
import app.map.BitmapDiskCache;
import app.save.SaveDispatcher;
import app.trace.TraceEvent;

import com.lorrinor.otml.NavigationManager;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.core.delayedevent.DelayedEventJournals;
import com.lorrinor.otml.util.SecureStorage;

public final class OtmlCommandHandler extends ActionCommand {
	
	public final int actionType;
	
	
	public OtmlCommandHandler(String type, int actionType) {
		super(type);
		
		this.actionType = actionType;
	}
		
	
	@Override
	public final boolean perform(
			OtmlParameterResolver resolver,
			String source,
			String target,
			Bundle specificParameters,
			OtmlAction actionToResolve,
			TraceEvent trace) {
		
		
		switch(actionType) {
			case TYPE_EXIT:
				NavigationManager.instance.notifyAppClosing();
				break;
				
			case TYPE_SESSION_MANAGER:
				BitmapDiskCache sessionManager = (BitmapDiskCache) OtmlApplication.getOtmlSessionTimeoutManager();
				
				// target selects the tracking mode. "stop_track" stores false and removes the
				// pending callback from the session manager's handler, and "start_track" stores
				// true and schedules expiry. Any other target leaves tracking unchanged but still
				// applies the timeouts below.
				if ("stop_track".equals(target)) {
					SecureStorage.putBoolean("__smgr_5", false);
					((Handler) sessionManager.handlerOrLock).removeCallbacks((t_2) sessionManager.callbackOrCache);
				} else if ("start_track".equals(target)) {
					SecureStorage.putBoolean("__smgr_5", true);
					sessionManager.scheduleExpiry();
				}
				
				String timeout = specificParameters.getString("background_timeout");
				
				if(timeout != null) {
					// The value is multiplied by 1000 before storing, so "30" is stored as 30000;
					// a non-numeric value makes Long.parseLong throw NumberFormatException.
					SecureStorage.putLong(
							"__smgr_1",
							1000l * Long.parseLong(timeout));
				}
				
				timeout = specificParameters.getString("inactivity_timeout");
				
				if(timeout != null) {
					SecureStorage.putLong(
							"__smgr_2",
							1000l * Long.parseLong(timeout));
					
					// Unlike the background timeout, a new inactivity timeout reschedules expiry
					// at once.
					sessionManager.scheduleExpiry();
				}
				break;
				
			case TYPE_SAVE:
				SaveDispatcher.dispatch(
						resolver,
						target,
						specificParameters,
						actionToResolve,
						SaveDispatcher.indexedSourceSaver);
				break;
				
			case TYPE_WATCH_DOG:
				DelayedEventJournals.instance.process(target);
				break;
				
			default:
				TraceEvent okEvent = new TraceEvent();
				
				okEvent.setAttribute(
						resolver.activity.getEntry().name,
						"source");
				
				okEvent.setAttribute(
						target,
						"target");
				
				okEvent.setAttribute(
						actionToResolve.type,
						"action_type");
				
				okEvent.setAttribute(
						actionToResolve.triggerName,
						"trigger");
				
				
				// Every parameter is copied as an attribute named by its key, after the fixed
				// source, target, action_type and trigger attributes.
				for(String attr : specificParameters.keySet()) {
					okEvent.setAttribute(
							specificParameters.getString(attr),
							attr);
				}
				
				OtmlApplication.getTraceManager().track(okEvent);
				break;
		}
		
		return true;
	}
	
	
	private static final int TYPE_EXIT = 0x00;
	private static final int TYPE_SESSION_MANAGER = 0x01;
	private static final int TYPE_SAVE = 0x02;
	private static final int TYPE_WATCH_DOG = 0x03;
}
