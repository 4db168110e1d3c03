package manifest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.map.RawResourceScreen;

import com.lorrinor.otml.resourcedownloader.HashResourceIdentifier;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import resources.ResourceStore;
import standin.ContentServer;

/**
 * The content update against the stand-in server, as the splash runs it: new content is verified,
 * stored encrypted and read back; with no update, no server or forged content the stored content
 * stays in use.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentUpdateTest {
    @ClassRule
    public static final TemporaryFolder folder = new TemporaryFolder();
    private static ContentServer server;
    private static File locale;
    private static String appBaseAddress;

    @BeforeClass
    public static void startServer() throws Exception {
        File maps = new File(folder.newFolder("content"), "maps");
        maps.mkdirs();
        for (String name : new String[] {"startup.xml", "otml_locale.xml"}) {
            // a mark of its own, so that no other test class has stored the same resources
            Files.write(new File(maps, name).toPath(), (new String(Files.readAllBytes(
                    new File("stubs/content/maps", name).toPath()), StandardCharsets.UTF_8) + "<!-- update test -->")
                    .getBytes(StandardCharsets.UTF_8));
        }
        locale = new File(maps, "otml_locale.xml");
        // Kept so that stopServer can put the app's address back for the test classes that run
        // later.
        appBaseAddress = System.getProperty(ContentServer.BASE_ADDRESS_SETTING);
        server = ContentServer.start(maps.getParentFile(), 0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        if (appBaseAddress != null) {
            System.setProperty(ContentServer.BASE_ADDRESS_SETTING, appBaseAddress);
        } else {
            System.clearProperty(ContentServer.BASE_ADDRESS_SETTING);
        }
    }

    @Test
    public void updateStoresVerifiedContentAndFallsBackToIt() throws Exception {
        assertEquals("update otml_locale startup complete", update(server.baseAddress()));
        assertEquals("Problemi di comunicazione.", storedLocaleText());
        MapDescriptor map = (MapDescriptor) ManifestStore.INSTANCE.loadParsed().maps.get("otml_locale");
        byte[] stored = Files.readAllBytes(ResourceStore.INSTANCE.signedResourceMap.resourceFile(new HashResourceIdentifier(map.name, map.hash)).toPath());
        // The stored file must not hold the map's text in plain form.
        assertFalse(new String(stored, StandardCharsets.ISO_8859_1).contains("Problemi"));

        // Unchanged content gives no-update, even with a maximum age of 0.
        assertEquals("no-update", update(server.baseAddress()));
        // content younger than its age is not asked for again; older content is
        setLocaleText("Rete lenta.");
        // A maximum age of 3,600,000 ms is one hour. The content stored moments ago is younger
        // than that, so the changed map is not fetched.
        assertEquals("no-update", update(server.baseAddress(), 3_600_000, 60_000));
        // 61 minutes is past the hour, so the manifest is asked for again and only the changed map
        // is updated.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(61));
        assertEquals("update otml_locale complete", update(server.baseAddress(), 3_600_000, 60_000));

        setLocaleText("Rete assente.");
        assertEquals("update otml_locale complete", update(server.baseAddress()));
        assertEquals("Rete assente.", storedLocaleText());

        // A port that was free a moment ago and is closed now, so the connection fails.
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        assertEquals("error", update("http://127.0.0.1:" + closed + "/app"));
        assertEquals("Rete assente.", storedLocaleText());

        // This signature is taken before the map changes. Sent with the new manifest it no longer
        // matches, and the update must end in error.
        String oldSignature = server.sign(server.manifest());
        setLocaleText("Contenuto alterato.");
        server.handle("/forged-manifest/otmlUpdate.htm", exchange -> {
            byte[] manifest = new String(server.manifest(), StandardCharsets.UTF_8).replace("[baseaddr]", server.baseAddress()).getBytes(StandardCharsets.UTF_8);
            ContentServer.reply(exchange, 200, "text/otml-manifest", manifest, oldSignature);
        });
        assertEquals("error", update(server.baseAddress().replace("/app", "/forged-manifest")));
        assertEquals("Rete assente.", storedLocaleText());

        server.handle("/forged-map/otmlUpdate.htm", exchange -> {
            byte[] manifest = server.manifest();
            ContentServer.reply(exchange, 200, "text/otml-manifest", manifest, server.sign(manifest));
        });
        // The manifest is properly signed, but the map sent has bytes other than the ones it
        // lists, so the update is announced and then fails.
        server.handle("/forged-map/res/", exchange -> {
            byte[] other = new String(Files.readAllBytes(locale.toPath()), StandardCharsets.UTF_8).replace("alterato", "diverso").getBytes(StandardCharsets.UTF_8);
            ContentServer.reply(exchange, 200, "application/octet-stream", other, server.sign(other));
        });
        assertEquals("update error", update(server.baseAddress().replace("/app", "/forged-map")));
        assertEquals("Rete assente.", storedLocaleText());
    }

    /**
     * Runs one update against the address and returns what a listener heard, resources by name.
     */
    private static String update(String address) throws Exception {
        return update(address, 0, 0);
    }

    /**
     * maxAgeMs and retryMs go straight to updater.start. The one-argument form passes 0, which
     * asks for the manifest every time.
     */
    private static String update(String address, int maxAgeMs, int retryMs) throws Exception {
        System.setProperty(ContentServer.BASE_ADDRESS_SETTING, address);
        StringBuilder heard = new StringBuilder();
        ManifestUpdater updater = UpdaterHolder.updater;
        // Listeners from earlier calls are removed, so each call hears only its own update.
        updater.listeners.clear();
        updater.listeners.add(new ManifestUpdateListener(true) {
            @Override public void onUpdateAvailable() { heard.append("update "); }
            @Override public void onResourceUpdate(String name, ResourceDescriptor descriptor) { heard.append(name).append(' '); }
            @Override public void onNoUpdate() { heard.append("no-update"); }
            @Override public void onComplete() { heard.append("complete"); }
            @Override public void onError(Exception ex) { heard.append("error"); }
        });
        assertTrue(updater.start(maxAgeMs, retryMs));
        long end = System.currentTimeMillis() + 20000;
        // The main looper is idled on each turn so that posted callbacks run. After 20 s the loop
        // gives up and returns whatever was heard.
        while (!heard.toString().matches(".*(complete|no-update|error)") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        String result = heard.toString();
        return result.startsWith("update ") ? "update " + sortedResources(result.substring(7)) : result;
    }

    /**
     * Sorts every word but the last, which is the final event, so that "startup otml_locale
     * complete" becomes "otml_locale startup complete" whatever order the resources came in.
     */
    private static String sortedResources(String heard) {
        String[] words = heard.split(" ");
        java.util.Arrays.sort(words, 0, words.length - 1);
        return String.join(" ", words);
    }

    private static String storedLocaleText() {
        RawResourceScreen map = RawResourceScreen.fromCache("otml_locale", ManifestStore.INSTANCE.loadParsed());
        return map.dataSources.getSource("it_IT").getValueByKey("error_network");
    }

    private static void setLocaleText(String text) throws Exception {
        String xml = new String(Files.readAllBytes(locale.toPath()), StandardCharsets.UTF_8);
        // Only the value of error_network changes; $1 keeps the key and the opening quote.
        xml = xml.replaceAll("(key=\"error_network\" val=\")[^\"]*", "$1" + text);
        Files.write(locale.toPath(), xml.getBytes(StandardCharsets.UTF_8));
    }
}
