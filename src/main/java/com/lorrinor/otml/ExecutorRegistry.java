package com.lorrinor.otml;

import java.util.HashMap;

/**
 * The named action queues, by queue name.
 */
public final class ExecutorRegistry {
	/**
	 * One executor per queue name; putting the same name again replaces the earlier one.
	 */
	public static final HashMap<String, OtmlThreadPoolExecutor> executors = new HashMap<String, OtmlThreadPoolExecutor>();
}
