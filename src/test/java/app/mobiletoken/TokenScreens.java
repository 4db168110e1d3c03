package app.mobiletoken;

import it.fenlatec.AppHost;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;

import standin.TokenServer;

/**
 * Base of the token tests: the app starts against the JVM's stand-ins and opens the token screen
 * of the sample content (stubs/content/maps/token.xml), whose label "esito" shows the last
 * trigger of a token action.
 */
abstract class TokenScreens {
    /**
     * Static, so every user name is new for the whole JVM: "utente1", "utente2" and so on.
     */
    private static final AtomicInteger users = new AtomicInteger();

    final AppHost host = new AppHost();

    @BeforeClass
    public static void serve() throws Exception {
        AppHost.serve(new File("stubs/content"));
    }

    @Before
    public void openTokenScreen() throws Exception {
        host.launch();
        host.waitForText("Fenlatec", 20000);
        // Every test starts on the token screen.
        host.tap("Token");
    }

    @After
    public void stop() {
        host.close();
    }

    static TokenServer server() {
        return AppHost.server().token;
    }

    /** A new user of the bank in the state given (the test's own call to the stand-in). */
    static String newUser(String state) {
        String user = "utente" + users.incrementAndGet();
        server().accounts.put(user, state);
        return user;
    }

    /** Waits until the label "esito" or another one shows the trigger. */
    void shows(String trigger) throws Exception {
        // Fails after 15 s.
        host.waitForText(trigger, 15000);
    }

    /** Runs the app until the condition holds, or fails after 15 s. */
    void until(BooleanSupplier condition) throws Exception {
        // Up to 300 steps of 50 ms, 15 s in all; the check after the loop also counts the last
        // step.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            host.pass(50);
        }
        if (!condition.getAsBoolean()) {
            // The screen's texts show where the flow stopped.
            throw new AssertionError("not reached; screen: " + host.visibleTexts());
        }
    }

    /** Activates a new user with the PIN from the token screen; the stand-in's token. */
    TokenServer.Token activate(String pin) throws Exception {
        String user = newUser("active");
        host.type("utente", user);
        host.type("pin", pin);
        host.tap("Attiva");
        shows("mt_activation_ok");
        for (TokenServer.Token token : server().tokens.values()) {
            if (token.user.equals(user)) {
                return token;
            }
        }
        throw new AssertionError("no token for " + user);
    }

    /** The state screen's values by their titles, read from the screen; then back to the token screen. */
    Map<String, String> state() throws Exception {
        host.tap("Stato");
        host.waitForText("Stato del token", 10000);
        List<String> texts = host.visibleTexts();
        Map<String, String> values = new HashMap<>();
        // After the title the texts alternate title and value, e.g. "Attivo", "true" gives
        // Attivo=true; a last unpaired text is dropped.
        for (int i = texts.indexOf("Stato del token") + 1; i + 1 < texts.size(); i += 2) {
            values.put(texts.get(i), texts.get(i + 1));
        }
        // Back to the token screen, where the next taps are.
        host.back();
        return values;
    }
}
