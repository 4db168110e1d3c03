/*
 * Click listener that drops clicks arriving too soon after the last accepted one and passes the
 * rest to onClick_.
 */
package com.lorrinor.otml.util;

import android.os.SystemClock;
import android.view.View;

public abstract class FilteredClickListener implements View.OnClickListener {

	private final long timeout;
	private long lastTriggerClickTstamp;
	
	public FilteredClickListener() {
		this(50L);
	}
	
	public FilteredClickListener(long filterTime) {
		this.timeout = filterTime;
	}
	
	@Override
	public final void onClick(View v){
		// Measured from the last accepted click: with the default 50 ms, a click at 1000 is taken,
		// one at 1030 is dropped and one at 1060 is taken.
		if((SystemClock.elapsedRealtime() - lastTriggerClickTstamp) >= this.timeout){
			lastTriggerClickTstamp = SystemClock.elapsedRealtime();
			this.onClick_(v);
		}
	}	
	
	public abstract void onClick_(View v);
	
}
