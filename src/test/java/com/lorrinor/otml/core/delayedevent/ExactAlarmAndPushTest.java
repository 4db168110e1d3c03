package com.lorrinor.otml.core.delayedevent;

import static org.junit.Assert.assertTrue;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.lorrinor.otml.alarmreceiver.AlarmReceiverBroadcastRoot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The screen "alarms_push": asking for exact alarms and the values the resolver gives about them, and
 * push registration with the id that device_token_push reads.
 */
@RunWith(RobolectricTestRunner.class)
public class ExactAlarmAndPushTest extends DelayedEventScreens {

    /**
     * Starts one screen further in, on the alarms and push screen.
     */
    @Override
    public void open() throws Exception {
        super.open();
        host.tap("Sveglie esatte e push");
        host.waitForText("Chiedi le sveglie esatte", 5000);
    }

    @Test
    public void askingForExactAlarmsCountsAndTheGrantShowsForAWhile() throws Exception {
        assertTrue(showing("Sveglie esatte: false"));
        // the count is the process's: tests before may have asked
        int asked = AlarmReceiverBroadcastRoot.getRequestAsk();
        host.tap("Chiedi le sveglie esatte");
        // the system's page for exact alarms opens; the user comes back
        host.back();
        host.tap("Aggiorna");
        // Exactly one more request than before the tap.
        assertTrue(showing("Richieste: " + (asked + 1)));

        // the user grants them on the system's page: AlarmReceiverBroadcast hears of it
        host.intent("exact_alarm");
        host.tap("Aggiorna");
        assertTrue(showing("Sveglie esatte: true"));
        assertTrue(showing("Permesso appena cambiato: true"));
        // ValueTimedWorker, through WorkManager, clears the change after 2 s
        host.run(2000);
        host.tap("Aggiorna");
        assertTrue(showing("Permesso appena cambiato: false"));
    }

    @Test
    public void registrationStoresTheIdThatDeviceTokenPushReadsOrFails() throws Exception {
        host.tap("Registra il push");
        host.waitForText("Push: registrato", 5000);
        host.tap("Aggiorna");
        // Asks for the id again with the sender "424242"; the screen must show that same id.
        String id = GoogleCloudMessaging.getInstance(RuntimeEnvironment.getApplication()).register("424242");
        assertTrue(showing("Token push: " + id));

        // Without a sender, the screen reports an error.
        host.tap("Registra senza mittente");
        host.waitForText("Push: errore -", 5000);
    }
}
