/*
 * Callback that receives a trigger identified by its name.
 */
package com.lorrinor.otml.util;

public interface TriggerListener {
	void manageTrigger(String name);
}
