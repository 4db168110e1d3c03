/*
 * Creates, at class load, one NotificationScheduler whose journal persists NotificationJournalItem
 * entries; manager and instance both expose it.
 */
package com.lorrinor.otml.core.delayedevent;

import app.map.overlay.JournalStore;

public final class DelayedEventJournals {

    public static final NotificationScheduler manager;

    static {
        NotificationScheduler temp = new NotificationScheduler();
        temp.journal = new JournalStore(NotificationJournalItem.class, "otml_axdecwi7f6g4fmu");
        manager = temp;
    }

    public static final NotificationScheduler instance = manager;

}
