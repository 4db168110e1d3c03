package com.lorrinor.otml.core.delayedevent;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Timed triggers from the screen "notifications": up to 2 s in memory, longer ones journaled and
 * set as an exact alarm or as work for WorkManager; each fires on the ready app.
 */
@RunWith(RobolectricTestRunner.class)
public class TimedTriggersTest extends DelayedEventScreens {

    private void firesAfter(String button, long ms) throws Exception {
        host.tap(button);
        assertTrue(showing("Timer: registrato"));
        host.run(ms - 400);
        assertFalse(button, showing("Timer: scattato"));
        host.run(200);
        assertTrue(button, showing("Timer: scattato"));
    }

    @Test
    public void triggersFireFromMemoryByAlarmAndThroughWorkManager() throws Exception {
        firesAfter("Timer 2 s", 2000);
        firesAfter("Timer 5 s", 5000);
        firesAfter("Timer 5 s con WorkManager", 5000);
    }

    @Test
    public void postponingAShortTriggerAddsTheDelay() throws Exception {
        host.tap("Timer 2 s");
        host.tap("Rimanda il timer 2 s di 1 s");
        // the tap ran 300 ms: due after 2.7 s more
        host.run(2400);
        assertFalse(showing("Timer: scattato"));
        host.run(500);
        assertTrue(showing("Timer: scattato"));

        // brought forward past now, it fires at once
        host.tap("Timer 2 s");
        assertTrue(showing("Timer: registrato"));
        host.tap("Anticipa il timer 2 s di 5 s");
        assertTrue(showing("Timer: scattato"));
    }

    @Test
    public void aJournaledTriggerIsPostponedOrRemoved() throws Exception {
        host.tap("Timer 5 s");
        host.tap("Rimanda il timer 5 s di 5 s");
        assertTrue(showing("Timer: rimandato"));
        host.run(9000);
        assertFalse(showing("Timer: scattato"));
        host.run(1000);
        assertTrue(showing("Timer: scattato"));

        // registered again, it fires 5 s after the second registration only
        host.tap("Timer 5 s");
        host.run(3000);
        host.tap("Timer 5 s");
        host.run(2500);
        assertFalse(showing("Timer: scattato"));
        host.run(3000);
        assertTrue(showing("Timer: scattato"));

        host.tap("Timer 5 s");
        host.tap("Rimuovi il timer 5 s");
        assertTrue(showing("Timer: rimosso"));
        host.run(6000);
        assertTrue(showing("Timer: rimosso"));
        host.tap("Rimuovi il timer 5 s");
        assertTrue(showing("Timer: non trovato"));
    }
}
