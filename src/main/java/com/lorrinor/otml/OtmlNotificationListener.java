/*
 * Receives one notification as a key with its string value.
 */
package com.lorrinor.otml;

public interface OtmlNotificationListener {
	public void onNotification(String key, String value);
}
