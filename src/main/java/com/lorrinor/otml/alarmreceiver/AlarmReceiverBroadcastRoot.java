/*
 * Records in a static flag that the exact-alarm permission state changed, and clears the flag
 * again through ValueTimedWorker. onReceive sets the flag and builds a tagged work request for
 * that worker, and the worker calls resetValue. cancelResetValueTimed clears the flag at once and
 * passes the same tag to AppWorkManager. The flag and the requestAsk counter are static fields, so
 * they start over when the process restarts.
 */
package com.lorrinor.otml.alarmreceiver;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.biometric.WorkRequestBuilder;

import work.WorkRequest;

import work.AppWorkManager;

import com.lorrinor.otml.OtmlApplication;

import java.util.HashSet;
import java.util.concurrent.TimeUnit;

public class AlarmReceiverBroadcastRoot extends BroadcastReceiver {

	private static boolean exactAlarmPermissionStateChanged=false;
	private static int requestAsk = 0;
	public static String TAG_TIMED_RESET_EXACT_ALARM_STATE_CHANGED_VALUE="tag_timed_reset_exactalarm_state_changed_value";

	 @Override
	    public void onReceive(Context context, Intent intent) {
		    String action= intent.getAction();
		    // Other broadcast actions are ignored and leave the flag as it is.
		    if (AlarmManager.ACTION_SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED.equals(action)){
		        exactAlarmPermissionStateChanged= true;
		        launchResetValueTimed();
            }
	 }
	
	 public static boolean isExactAlarmPermissionStateChanged(){
	     return exactAlarmPermissionStateChanged;
     }
	
	 public static int getRequestAsk(){
	     return requestAsk;
     }
	 
	 /**
	  * requestAsk only grows here; nothing in this class lowers or resets it.
	  */
	 public static void incremetAsk(){
	     requestAsk++;
     }
	 public static void launchResetValueTimed(){
	     
		 long delayMillis= 2000L;
		 WorkRequestBuilder oneTimeWorkRequestBuilder = new WorkRequestBuilder(ValueTimedWorker.class);
		 
		 TimeUnit ut= TimeUnit.MILLISECONDS;
		 oneTimeWorkRequestBuilder.m(delayMillis);
		 // tag set of the request builder
		 ((HashSet) oneTimeWorkRequestBuilder.c).add(TAG_TIMED_RESET_EXACT_ALARM_STATE_CHANGED_VALUE);
		 
		 WorkRequest wk= oneTimeWorkRequestBuilder.h();
		 
		 AppWorkManager.d(OtmlApplication.getContext()).a(wk);
		 
	 }
	 
	 public static void resetValue(){
	     exactAlarmPermissionStateChanged= false;
	 }
	 
	 public static void cancelResetValueTimed () {
	     
	     exactAlarmPermissionStateChanged= false;
         
         AppWorkManager.d(OtmlApplication.getContext()).b(TAG_TIMED_RESET_EXACT_ALARM_STATE_CHANGED_VALUE);
         
     }
}
