/*
 * Exposes one process-wide TimedTriggerScheduler instance through a static field.
 */
package com.lorrinor.otml.core.delayedevent;

public final class DelayedEventHolder {

    public static final TimedTriggerScheduler instance = new TimedTriggerScheduler();
}
