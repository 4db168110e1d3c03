package com.lorrinor.mp.android.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public abstract class PausableHandler extends Handler{
	public PausableHandler() {
		super();
	}

	public PausableHandler(Looper looper) {
		super(looper);
	}
	
	private boolean paused;
	final List<Message> messageQueueBuffer = Collections.synchronizedList(new LinkedList<Message>());
	
	/**
	 * Clears both the paused buffer and anything still queued on the looper, so neither is
	 * delivered afterwards.
	 */
	public synchronized void destroy() {
		messageQueueBuffer.clear();
		this.removeCallbacksAndMessages(null);
	}
	
	@Override
	final public void handleMessage(Message msg) {
		
		if(paused) {
			// Message.obtain(msg) copies the message because the original is recycled by the
			// Looper once handleMessage returns, so buffering msg itself would keep a reused
			// object. A message the subclass does not want kept is dropped.
			if (storeMessage(msg)) {
				Message msg_buffer = Message.obtain(msg);
				messageQueueBuffer.add(msg_buffer);
			}
		}
		else {
			processMessage(msg);
		}
		
	}
	
	public void processMessage(Message msg) {
		
	}

	/** Whether a message that arrives while paused is kept for delivery on resume. */
	public boolean storeMessage(Message msg) {
		return true;
	}

	public void didPause() {
		
	}
	
	public void didResume() {
		
	}
	
	final public void pause() {
		willPause();
		paused = true;
		didPause();
	}
	
	/**
	 * Buffered messages are re-sent through sendMessage in arrival order, so they run later on the
	 * looper thread and not inside this call.
	 */
	final public void resume() {
		willResume();
		paused = false;
		while(messageQueueBuffer.size()>0) {
			Message msg1 = messageQueueBuffer.remove(0);
			this.sendMessage(msg1);
		}
		didResume();
	}
	
	public void willPause() {
		
	}
	
	public void willResume() {
		
	}

}
