/*
 * Holds one process-wide OtmlNotificationCenter, built at class initialization with empty HashMaps
 * for listeners and values. All five static fields refer to that same object, so whatever goes in
 * through one is seen through the others.
 */
package com.lorrinor.otml;

import java.util.HashMap;

public final class OtmlEventHub {
	public OtmlEventHub() {
	}

	public static final OtmlNotificationCenter registry;

	/** The same center, under the names its callers use. */
	public static final OtmlNotificationCenter instance;
	public static final OtmlNotificationCenter INSTANCE;
	public static final OtmlNotificationCenter notificationCenter;
	public static final OtmlNotificationCenter tracker;

	static {
		OtmlNotificationCenter l_center = new OtmlNotificationCenter();
		l_center.listeners = new HashMap<>();
		l_center.values = new HashMap<>();
		registry = l_center;
		instance = l_center;
		INSTANCE = l_center;
		notificationCenter = l_center;
		tracker = l_center;
	}
}
