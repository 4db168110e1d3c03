package com.lorrinor.otml.core.delayedevent;

/**
 * Which worker DelayedEventHelper.enqueueWorker builds.
 */
public enum TypeWorker {
    localNotification,
    timedTrigger
}
