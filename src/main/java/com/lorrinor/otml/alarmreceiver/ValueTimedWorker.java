/*
 * Worker built into the request from AlarmReceiverBroadcastRoot. g clears that class's exact-alarm
 * flag and returns success, and doWork converts that result for the work library.
 */
package com.lorrinor.otml.alarmreceiver;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import work.WorkData;
import work.WorkResult;
import work.WorkResultSuccess;

public class ValueTimedWorker extends Worker {

	public ValueTimedWorker(Context context, WorkerParameters workerParams) {
		super(context, workerParams);		
	}

	@Override
	public final Result doWork() {
		return g().toResult();
	}

	public final WorkResult g() {
		
		WorkData inputData = new WorkData(getInputData());
		AlarmReceiverBroadcastRoot.resetValue();
		return new WorkResultSuccess(); 
	}
}
