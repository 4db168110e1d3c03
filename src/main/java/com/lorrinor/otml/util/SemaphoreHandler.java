/*
 * Handler that runs Runnable messages, and that stays paused until every constant of an enum has
 * been set as a true condition.
 */
package com.lorrinor.otml.util;

import android.os.Message;

import com.lorrinor.mp.android.util.PausableHandler;

import java.util.BitSet;

/**
 * Semaphore for thread-safe conditions-based processing.
 * Derived from PausableHandler.
 */
public class SemaphoreHandler<E extends Enum<E>> extends PausableHandler {

	private BitSet conditions;
	private int howManyConditions;
	private Object lock = new Object();

	public SemaphoreHandler(E[] conditionsEnum)  {
		this.conditions = new BitSet(conditionsEnum.length);
		this.howManyConditions = conditionsEnum.length;
		pause();
	}

	@Override
	public void processMessage(Message message) {
		Runnable runnable = (Runnable) message.obj;
		runnable.run();
	}
	
	public void setCondition(Enum<E> condition, boolean flag) {
		synchronized (lock) {
			this.conditions.set(condition.ordinal(), flag);
			// With a three-constant enum, setting A and B keeps it paused (2 of 3); setting C
			// resumes it; clearing any one pauses it again.
			if (this.conditions.cardinality() == howManyConditions) {
				resume();
			}
			else {
				pause();
			}
		}		
	}

}
