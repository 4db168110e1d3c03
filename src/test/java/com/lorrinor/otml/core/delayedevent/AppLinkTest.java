package com.lorrinor.otml.core.delayedevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lorrinor.otml.NavigationManager;
import com.lorrinor.otml.OtmlApplication;

import it.fenlatec.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A link of the app's scheme opens the app through ExternalEntryPointActivity, running or not. */
@RunWith(RobolectricTestRunner.class)
public class AppLinkTest extends DelayedEventScreens {

    /**
     * host.intent opens the link only if it resolves to an activity of this app.
     */
    private static final String LINK = "fenlatec://MP/offerte";

    @Test
    public void aLinkOpensTheAppWarmAndCold() throws Exception {
        // the running app takes the link over where it stands
        assertEquals("opened " + LINK, host.intent(LINK));
        assertTrue(showing("Timer: -"));
        // The running app leaves no external intent pending.
        assertNull(OtmlApplication.getApplication().getLastExternalEventIntent());

        // a new process starts from the splash, which hands the link to the first screen
        host.close();
        // A new NavigationManager, as a new process has.
        NavigationManager.instance = new NavigationManager();
        host.intent(LINK);
        assertTrue(showing("Avanti"));
        // The splash passes the link on in the "otml_splash_intent" extra of the first screen's
        // intent.
        Intent link = host.top().getIntent().getParcelableExtra("otml_splash_intent");
        assertTrue(host.top() instanceof MainActivity);
        assertEquals(LINK, link.getDataString());
    }
}
