package com.lorrinor.otml;

import java.util.HashMap;

public final class OtmlEventHub {
	public OtmlEventHub() {
	}

	/**
	 * Single shared center whose maps are created before any use.
	 */
	public static final OtmlNotificationCenter registry;

	static {
		OtmlNotificationCenter l_center = new OtmlNotificationCenter();
		l_center.listeners = new HashMap<>();
		l_center.notifications = new HashMap<>();
		registry = l_center;
	}
}
