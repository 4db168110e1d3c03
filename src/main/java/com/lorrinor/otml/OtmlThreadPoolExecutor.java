package com.lorrinor.otml;

import java.util.concurrent.ThreadPoolExecutor;

public final class OtmlThreadPoolExecutor extends ThreadPoolExecutor {
	
	@Override
	public void beforeExecute(Thread t, Runnable r) {
		super.beforeExecute(t, r);
	}

	protected OtmlThreadPoolExecutor() {
		super(0, 0, 0, null, null);
	}
}
