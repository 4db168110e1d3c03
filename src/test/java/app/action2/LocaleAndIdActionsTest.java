package app.action2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.lorrinor.otml.LocaleSetup;
import com.lorrinor.otml.OtmlActivity;
import com.lorrinor.otml.OtmlDefaultActivity;
import com.lorrinor.otml.util.SecureStorage;

import it.fenlatec.AppHost;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocaleAndIdActionsTest extends ActionScreens {

    @Test
    public void userIdIsKeptUntilReset() throws Exception {
        OtmlDefaultActivity activity = show(screen(
                action("login", "otml_id_level_2_set_user_id", "-", "user_id", "u-1")
                + action("logout", "otml_id_level_2_reset", "-"), ""));

        activity.manageTrigger("login");
        // Setting the user id writes this stored entry. Reset removes it, so load then returns its
        // null default.
        assertNotNull(SecureStorage.load("Z5aUg9ro", null));
        activity.manageTrigger("logout");
        assertNull(SecureStorage.load("Z5aUg9ro", null));
    }

    @Test
    public void setLocaleRestartsTheAppInTheNewLocale() throws Exception {
        // The full app host is needed because the locale change restarts the app. "Avanti" marks
        // its startup screen.
        AppHost host = new AppHost();
        host.launch();
        host.waitForText("Avanti", 20000);
        Activity first = host.top();
        Locale before = LocaleSetup.localeStore.locale;

        // the startup screen has no locale action: the action runs as its own list would run it
        OtmlAction.parseAll(action("go", "otml_set_locale", "en_GB")).get(0)
                .runWithComponent(((OtmlActivity) first).getInflater(), null);
        // The 500 ms gives the restart time to be posted before the startup text is awaited again.
        host.run(500);
        host.waitForText("Avanti", 5000);

        // A different top activity proves the screens were recreated, not just relabelled.
        assertNotSame(first, host.top());
        assertEquals(new Locale("en", "GB"), LocaleSetup.localeStore.locale);
        // The new activity's resources use the locale too, not only the store.
        assertEquals(new Locale("en", "GB"), host.top().getResources().getConfiguration().locale);
        host.close();
        // the store outlives the test's application: later tests start in their own locale
        LocaleSetup.localeStore.locale = before;
    }
}
