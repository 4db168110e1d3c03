package com.lorrinor.otml;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public final class OtmlThreadPoolExecutor extends ThreadPoolExecutor {
	private final ReentrantLock pauseLock = new ReentrantLock();
	private final Condition unpaused = pauseLock.newCondition();
	private boolean paused;
	
	/** A task taken while the queue is paused waits here until resume. */
	@Override
	public void beforeExecute(Thread t, Runnable r) {
		super.beforeExecute(t, r);
		pauseLock.lock();
		try {
			while (paused) {
				unpaused.await();
			}
		} catch (InterruptedException ie) {
			t.interrupt();
		} finally {
			pauseLock.unlock();
		}
	}

	public void pause() {
		pauseLock.lock();
		paused = true;
		pauseLock.unlock();
	}

	public void resume() {
		pauseLock.lock();
		paused = false;
		unpaused.signalAll();
		pauseLock.unlock();
	}

	/** One worker: the queue's tasks run one after the other, in order. */
	protected OtmlThreadPoolExecutor() {
		super(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
	}
}
