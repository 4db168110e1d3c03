/*
 * Describes one short-delay timed trigger held in memory: its type, unique id, the key built from
 * them, its due time in epoch milliseconds and the delay in seconds it was set with.
 * TimedTriggerHandler compares dueMillis to detect superseded messages.
 */
package com.lorrinor.otml.core.delayedevent;

import keys.KeyBuilder;

public final class PendingTrigger {

    public final String type;

    public final String uniqueId;

    public final String key;

    public long dueMillis;

    public long delaySeconds;

    public PendingTrigger(long delaySeconds, long dueMillis, String type, String uniqueId) {
        this.delaySeconds = -1L;
        this.dueMillis = -1L;
        this.type = type;
        this.uniqueId = uniqueId;
        this.key = KeyBuilder.build(type, uniqueId);
        this.delaySeconds = delaySeconds;
        this.dueMillis = dueMillis;
    }

    /**
     * Equality and hash use only key, so triggers with different due times still match.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        PendingTrigger trigger = (PendingTrigger) obj;
        return key.equals(trigger.key);
    }

    @Override
    public final int hashCode() {
        return key.hashCode();
    }
}
