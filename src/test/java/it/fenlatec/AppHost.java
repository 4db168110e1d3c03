package it.fenlatec;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.DownloadManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Picture;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.work.Configuration;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerImplExtKt;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import app.map.overlay.JournalStore;

import com.commonsware.cwac.camera.CameraImage;
import com.commonsware.cwac.camera.CameraView;

import com.google.android.gms.common.GoogleApiAvailability;

import com.lorrinor.otml.NavigationManager;
import com.lorrinor.otml.OtmlActivity;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.component.OtmlComponent3;
import com.lorrinor.otml.core.delayedevent.DelayedEventHolder;
import com.lorrinor.otml.core.delayedevent.DelayedEventJournals;
import com.lorrinor.otml.core.delayedevent.NotificationJournalItem;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import standin.AndroidKeyStore;
import standin.ContactsProvider;
import standin.ContentServer;

/**
 * Plays the device for the app under Robolectric: starts the content stand-in, opens the launcher
 * activity from the manifest, and keeps the task's activities going as Android would (starts the
 * activities the app asks for, takes finished ones off and hands their result back).
 */
public final class AppHost {

    /**
     * Started once per JVM by serve and kept for every test class after.
     */
    private static ContentServer server;
    /** The device's wall clock when its looper clock stood at 0 (see now()). */
    private static final long BOOT = System.currentTimeMillis() - SystemClock.elapsedRealtime();
    /** When each wall-clock alarm is due by the looper's clock. */
    private static final Map<ShadowAlarmManager.ScheduledAlarm, Long> alarmsDue = new WeakHashMap<>();

    /**
     * The activity in front is the last controller.
     */
    private final List<ActivityController<? extends Activity>> task = new ArrayList<>();
    /**
     * Same index as the task: the starting intent when a caller waits for a result, else null.
     * close hands a result back only for a non-null entry, and every method here keeps the two
     * lists the same length.
     */
    private final List<Intent> requests = new ArrayList<>();

    /** Serves the content folder for this JVM; the first folder asked for stays. */
    public static synchronized ContentServer serve(File content) throws Exception {
        // A later call with another folder still gets the first folder's server.
        if (server == null) {
            server = ContentServer.start(content, 0);
        }
        return server;
    }

    /** Takes the content server out of the app's reach (off) or brings it back, as a lost network does. */
    public static void server(boolean on) {
        // serve must have run first. With off, the base address points at a fixed loopback address
        // in place of the server's.
        System.setProperty(ContentServer.BASE_ADDRESS_SETTING, on ? server.baseAddress() : "http://127.0.0.1:9" + ContentServer.BASE_PATH);
    }

    /**
     * Counts of uploads already printed, kept across calls so each upload prints once.
     */
    private static int printedUploads;
    private static int printedTokenUploads;

    /**
     * Lets the app flush its traces, as its TraceSenderService would, then prints the trace uploads
     * the stand-in received since the last call and the traces the app keeps to send (App's trace
     * folders).
     */
    public static void printTraces() throws Exception {
        // Gives the app's own threads 300 ms of real time before the flush.
        Thread.sleep(300);
        java.util.concurrent.CountDownLatch flushed = new java.util.concurrent.CountDownLatch(1);
        OtmlApplication.getTraceManager().sendTraces(flushed::countDown);
        // Waits at most 20 s of real time. The result of await is not checked, so whatever arrived
        // is printed either way.
        flushed.await(20, java.util.concurrent.TimeUnit.SECONDS);
        for (; printedUploads < server.traces.size(); printedUploads++) {
            System.out.println("received at /otml/trace: " + server.traces.get(printedUploads));
        }
        for (; printedTokenUploads < server.token.traces.size(); printedTokenUploads++) {
            System.out.println("received at /token/trace: " + server.token.traces.get(printedTokenUploads));
        }
        for (String folder : new String[] {"rhm7fx1", "rhm7fx2"}) {
            File[] kept = RuntimeEnvironment.getApplication().getDir("rsh_" + folder, 0).listFiles();
            // Sorted by name, since listFiles gives no order, so the printout is stable.
            java.util.Arrays.sort(kept);
            for (File file : kept) {
                System.out.println("kept in " + folder + ": " + new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8"));
            }
        }
    }

    /** The JVM's content stand-in, with the token stand-in at its address (ContentServer.token). */
    public static ContentServer server() {
        return server;
    }

    /**
     * Gives the app what a device gives every app and Robolectric lacks; the tests and the run
     * command call it before the app runs.
     */
    public static void device() {
        // a device has an Android ID; Robolectric's has none
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5a3c9e01d2b7f468");
        // Android's runtime sets http.agent for every app at start
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android " + android.os.Build.VERSION.RELEASE
                + "; " + android.os.Build.MODEL + " Build/" + android.os.Build.ID + ")");
        hardware();
        deviceServices();
        fingerprintDevice();
        gallery();
        // a device's spinner calls its listener only when the selection changes
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // animations off, as the device's setting "remove animations" has it: Robolectric draws a
        // frame the moment one is asked for, so an animation (a button's 7 s ripple) would
        // otherwise run its whole length, and move the device's clock, within a single step
        android.animation.ValueAnimator.setDurationScale(0f);
        // Written to the global settings as well, so code that reads the setting sees 0 along with
        // the animators.
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Global.ANIMATOR_DURATION_SCALE, 0f);
    }

    /** The device's photo gallery: stubs/gallery/N.png is the image content://media/external/images/media/N. */
    private static void gallery() {
        // With no stubs/gallery folder, the gallery is empty.
        File[] photos = new File("stubs/gallery").listFiles();
        for (File photo : photos != null ? photos : new File[0]) {
            Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo.getName().replaceFirst("\\.png$", ""));
            // Each open of the URI gets a new stream on the file.
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
                try {
                    return new FileInputStream(photo);
                } catch (FileNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
    }

    /** Opens the launcher activity named in the manifest, as a tap on the app icon does. */
    public void launch() throws Exception {
        // a new process counts no started activity; tests before this one may have left theirs
        Field started = OtmlApplication.class.getDeclaredField("activityCount");
        // The field is private and static, so it outlives the activities of the test before.
        started.setAccessible(true);
        started.setInt(null, 0);
        device();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0).activityInfo.name;
        main.setClassName(RuntimeEnvironment.getApplication(), name);
        // No caller, so a result from the launcher activity goes nowhere.
        open(main, null);
    }

    /** The activity in front, or null. */
    public Activity top() {
        return task.isEmpty() ? null : task.get(task.size() - 1).get();
    }

    /** Runs the app for about ms of device time, letting background work (the network) finish. */
    public void run(long ms) throws Exception {
        // Device time moves in 10 ms steps, rounded up: run(25) takes 3 steps, 30 ms.
        for (long t = 0; t < ms; t += 10) {
            step(10);
            // background threads (tasks, the network) run in real time
            Thread.sleep(1);
        }
    }

    /** Lets ms of real time pass with the device's, so that background work (the network) finishes. */
    public void pass(long ms) throws Exception {
        // Loops on real time: each loop moves device time 10 ms and takes at least 10 ms of real
        // time.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            step(10);
            Thread.sleep(10);
        }
    }

    /** Runs until the front activity shows the text, or fails after timeoutMs of real time. */
    public void waitForText(String text, long timeoutMs) throws Exception {
        // Each check moves device time 10 ms, so a long wait also fires timers and alarms.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!visibleTexts().contains(text)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("\"" + text + "\" not shown; screen: " + visibleTexts());
            }
            step(10);
            Thread.sleep(5);
        }
    }

    /**
     * Both clocks are read before the looper moves, so fireAlarms can place a wall-clock alarm set
     * during this step. settle comes last, so an activity that the frame, the device work, a
     * camera frame or an alarm started opens within the same step.
     */
    private void step(long ms) {
        long wall = System.currentTimeMillis();
        long looper = SystemClock.elapsedRealtime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        frame();
        deviceWork();
        cameraFrames();
        fireAlarms(wall, looper);
        settle();
    }

    /** Draws the windows shown, as a device does on each frame: scrollers and drag helpers move there. */
    private void frame() {
        for (View window : windows()) {
            Picture picture = new Picture();
            // A window not yet laid out has size 0, so it is recorded at 1×1 at least.
            window.draw(picture.beginRecording(Math.max(1, window.getWidth()), Math.max(1, window.getHeight())));
            picture.endRecording();
            load(window);
        }
    }

    /**
     * The last page each web view was seen with, compared by identity, so its client hears of each
     * new load once.
     */
    private final Map<WebView, Object> pages = new WeakHashMap<>();

    /**
     * A device's browser engine loads what a web view is given and tells the view's client when
     * the page has loaded; Robolectric's web view only keeps what it was given.
     */
    private void load(View view) {
        if (view instanceof WebView) {
            WebView web = (WebView) view;
            ShadowWebView shadow = shadowOf(web);
            Object page = shadow.getLastLoadedUrl() != null ? shadow.getLastLoadedUrl() : shadow.getLastLoadDataWithBaseURL();
            if (page != null && page != pages.get(web) && web.getWebViewClient() != null) {
                pages.put(web, page);
                // Data loaded with a base URL has no address of its own, so the client is told
                // about:blank.
                String url = page instanceof String ? (String) page : "about:blank";
                web.getWebViewClient().onPageStarted(web, url, null);
                web.getWebViewClient().onPageFinished(web, url);
            }
        }
        // Web views are reached at any depth.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            load(((ViewGroup) view).getChildAt(i));
        }
    }

    /** What a web view shows, as a line: the address it loaded, or the text of the page it was given. */
    private static String page(WebView web) {
        ShadowWebView shadow = shadowOf(web);
        // A loaded address wins over loaded data.
        if (shadow.getLastLoadedUrl() != null) {
            return "[web] " + shadow.getLastLoadedUrl();
        }
        ShadowWebView.LoadDataWithBaseURL data = shadow.getLastLoadDataWithBaseURL();
        // Tags become spaces and runs of white space collapse: "<h1>Pagina</h1>" gives "[web]
        // Pagina".
        return data == null ? null : "[web] " + data.data.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
    }

    /** Starts the activities asked for and takes finished ones off, until nothing changes. */
    private void settle() {
        // One change per pass, then the front is looked at again, since opening or closing an
        // activity changes it.
        boolean changed = true;
        while (changed) {
            changed = false;
            Activity front = top();
            // every start is listed twice, with and without its request code: the first list is read
            ShadowActivity.IntentForResult forResult = front == null ? null
                    : shadowOf(front).getNextStartedActivityForResult();
            forResult = forResult != null && holdCredentialScreen(forResult) ? null : forResult;
            if (forResult != null) {
                // A negative request code comes from a plain start, so no caller waits for a
                // result.
                if (asksAnotherApp(forResult.intent, forResult.requestCode >= 0 ? front : null)) {
                    // Takes the same start off the application's list, so it is not handled twice.
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                    changed = true;
                    continue;
                }
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                // An intent that no activity of this app takes is dropped without opening
                // anything.
                if (own(forResult.intent)) {
                    open(forResult.intent, forResult.requestCode >= 0 ? front : null);
                }
                changed = true;
                continue;
            }
            // Finished activities close from the front down, one per pass.
            for (int i = task.size() - 1; i >= 0; i--) {
                Activity activity = task.get(i).get();
                if (activity.isFinishing()) {
                    close(i);
                    changed = true;
                    break;
                }
            }
        }
    }

    /**
     * The order a device uses: the front activity pauses, the new one is created, started and
     * resumed, then the old one stops. A finishing previous activity is left for close.
     */
    private void open(Intent intent, Activity caller) {
        ActivityController<? extends Activity> previous = task.isEmpty() ? null : task.get(task.size() - 1);
        if (previous != null && !previous.get().isFinishing()) {
            previous.pause();
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        task.add(controller);
        // Recorded only when a caller waits, so close returns a result only then.
        requests.add(caller != null ? intent : null);
        // as on a device, an activity that finishes while it is created is not started
        controller.create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        if (previous != null && !previous.get().isFinishing()) {
            previous.stop();
        }
    }

    private void close(int index) {
        ActivityController<? extends Activity> controller = task.remove(index);
        Intent request = requests.remove(index);
        // Read after the removal: an index equal to the new size means the removed activity was in
        // front, and only that one still needs pausing.
        boolean wasFront = index == task.size();
        Activity activity = controller.get();
        ShadowActivity shadow = shadowOf(activity);
        if (wasFront) {
            controller.pause();
        }
        controller.stop().destroy();
        if (wasFront && !task.isEmpty()) {
            ActivityController<? extends Activity> below = task.get(task.size() - 1);
            // The result arrives before the activity below restarts and resumes, as on a device.
            if (request != null) {
                shadowOf(below.get()).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
            }
            if (!below.get().isFinishing()) {
                below.restart().resume();
            }
        }
    }

    /** Sends the app to the background (home key) for ms of device time, then brings it back. */
    public void background(long ms) throws Exception {
        // The task must not be empty. Only the looper runs while the app is away: no frames,
        // device work or alarms until run(300) after the return.
        ActivityController<? extends Activity> front = task.get(task.size() - 1);
        front.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        front.restart().resume();
        run(300);
    }

    /**
     * Ends the process while the app is in the background (after the front activity saved its
     * state), runs reset in place of the lost process state, and brings the front activity back
     * from its saved state, as Android does when the user returns.
     */
    public void restartProcess(Runnable reset) {
        ActivityController<? extends Activity> front = task.get(task.size() - 1);
        Bundle state = new Bundle();
        // State is saved after pause; close then destroys every activity of the task.
        front.pause().saveInstanceState(state);
        Intent intent = front.get().getIntent();
        Class<? extends Activity> type = front.get().getClass();
        close();
        reset.run();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        task.add(controller);
        // The restored activity is alone in the task and returns no result.
        requests.add(null);
        controller.create(state).start().restoreInstanceState(state).postCreate(state).resume().visible();
    }

    /** Destroys the task's activities, as when the app's process ends. */
    public void close() {
        while (!task.isEmpty()) {
            ActivityController<? extends Activity> controller = task.remove(task.size() - 1);
            requests.remove(requests.size() - 1);
            // Front first; each activity is paused, stopped and destroyed.
            controller.pause().stop().destroy();
        }
    }

    /** Presses the device's back key: a dialog or popup in front takes it, else the activity. */
    public void back() throws Exception {
        // Precedence: the biometric prompt or credential screen, then another app, then a dialog
        // window, then the activity.
        if (credential != null || ShadowBiometricPrompt.getCurrentPrompt() != null) {
            finger("cancel");
            return;
        }
        if (asked != null) {
            answer(Activity.RESULT_CANCELED, null);
            return;
        }
        List<View> windows = windows();
        if (windows.size() > 1) {
            // a dialog or popup in front takes the key
            View front = windows.get(windows.size() - 1);
            // Down, then up, to the window's root view, as one key press arrives.
            front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else {
            top().onBackPressed();
        }
        run(300);
    }

    /**
     * Taps the view of the OTML component with the id, or else the view with the id (the header's
     * help_image, free_image; back_button is the header's back button), the shown text, or an entry
     * of the header's options menu by its title; "@X,Y" taps that point of the window in front.
     */
    public void tap(String idOrText) throws Exception {
        // While a permission dialog is open, "Allow" and "Don't allow" answer it before any screen
        // text of the same words is looked for.
        if (answerPermissions(idOrText)) {
            return;
        }
        // Only non-negative integers: "@1.5,2" falls through to the search by id or text.
        if (idOrText.matches("@\\d+,\\d+")) {
            // a point of the screen, as a finger touches what lies there
            List<View> windows = windows();
            String[] xy = idOrText.substring(1).split(",");
            // The point is in the front window's coordinates, with no move: a tap.
            touch(windows.get(windows.size() - 1), Integer.parseInt(xy[0]), Integer.parseInt(xy[1]), 0, 0);
            return;
        }
        View view = find(idOrText);
        Toolbar toolbar = toolbar();
        // The menu is searched only when no view matched and the header is on screen.
        MenuItem entry = view == null && toolbar != null && toolbar.isShown() ? entry(toolbar.getMenu(), idOrText) : null;
        if (entry != null) {
            toolbar.getMenu().performIdentifierAction(entry.getItemId(), 0);
            run(300);
            return;
        }
        if (view == null) {
            throw new AssertionError("nothing to tap for " + idOrText + "; screen: " + visibleTexts());
        }
        swipe(view, 0, 0);
    }

    /**
     * Puts a finger on the centre of the view with the id or text (see tap), moves it by dx, dy
     * pixels and lifts it; with no move it is a tap. A view outside the screen is scrolled in
     * first, as a person scrolls to it.
     */
    public void swipe(String idOrText, int dx, int dy) throws Exception {
        View view = find(idOrText);
        if (view == null) {
            throw new AssertionError("nothing to swipe for " + idOrText + "; screen: " + visibleTexts());
        }
        swipe(view, dx, dy);
    }

    /** Puts a finger on the centre of the view, moves it by dx, dy pixels and lifts it. */
    public void swipe(View view, int dx, int dy) throws Exception {
        // Asks the scrolling parents to bring the whole view in; the step lets the scroll happen
        // before the position is read.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        step(10);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // A 200×48 view at 100,400 in its window is touched at 200,424.
        touch(view.getRootView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, dx, dy);
    }

    /** A finger down at x, y of the window, moved by dx, dy and lifted. */
    private void touch(View root, float x, float y, int dx, int dy) throws Exception {
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // A swipe makes 10 moves, one per 16 ms frame, ending exactly at the end point: dx 100
        // gives x+10, x+20, … x+100.
        int moves = dx == 0 && dy == 0 ? 0 : 10;
        for (int i = 1; i <= moves; i++) {
            step(16);
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + dx * i / (float) moves, y + dy * i / (float) moves, 0));
        }
        // The finger rests 50 ms before lifting, well short of the long-press timeout.
        step(50);
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                x + dx, y + dy, 0));
        // 300 ms after the lift lets the click's actions run.
        run(300);
    }


    /** Types the text into the field of the OTML component with the id, focusing it first. */
    public void type(String id, String text) throws Exception {
        View view = find(id);
        if (!(view instanceof EditText)) {
            throw new AssertionError("no text field " + id);
        }
        // the field a person types in has the focus
        view.requestFocus();
        ((EditText) view).setText(text);
        run(100);
    }

    /**
     * Looks in order for the front screen's OTML component id, a shown Android view id, the exact
     * whole text in any window (front window first), then "back_button". The first match wins.
     */
    private View find(String idOrText) {
        Activity front = top();
        if (front instanceof OtmlActivity && ((OtmlActivity) front).getMainComponent() != null) {
            OtmlComponent3 component = ((OtmlActivity) front).findComponentById(idOrText);
            if (component != null && component.getView() != null) {
                return component.getView();
            }
        }
        // A name that is not a resource id gives 0.
        int id = front.getResources().getIdentifier(idOrText, "id", front.getPackageName());
        if (id != 0 && front.findViewById(id) != null && front.findViewById(id).isShown()) {
            return front.findViewById(id);
        }
        List<View> texts = new ArrayList<>();
        List<View> windows = windows();
        // Front window first, so a dialog's text wins over the same text beneath it.
        for (int i = windows.size() - 1; i >= 0; i--) {
            collect(windows.get(i), texts);
        }
        for (View textView : texts) {
            // The whole text must match: "Apri" does not match "Apri ora". Web views are collected
            // too but never match here.
            if (textView instanceof TextView && idOrText.contentEquals(((TextView) textView).getText())) {
                return textView;
            }
        }
        Toolbar toolbar = toolbar();
        for (int i = 0; "back_button".equals(idOrText) && toolbar != null && i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            // The header's back button is the image button that draws the navigation icon.
            if (child instanceof ImageButton && toolbar.getNavigationIcon() != null
                    && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon() && child.isShown()) {
                return child;
            }
        }
        return null;
    }

    private static MenuItem entry(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            MenuItem found = title.contentEquals(String.valueOf(item.getTitle())) ? item
                    : item.hasSubMenu() ? entry(item.getSubMenu(), title) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The header of the front activity, or null. */
    public Toolbar toolbar() {
        return top() == null ? null : find(top().getWindow().getDecorView(), Toolbar.class);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The windows shown, bottom first: the front activity's, then the dialogs and popups opened
     * over it.
     */
    public List<View> windows() {
        List<View> roots = new ArrayList<>();
        Activity front = top();
        if (front == null) {
            return roots;
        }
        // The front activity's own window comes first; its dialogs and popups follow.
        roots.add(front.getWindow().getDecorView());
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            // Visible windows owned by the front activity other than an activity's base window.
            // Windows of the activities beneath have another owner and are left out.
            if (root.getLayoutParams() instanceof WindowManager.LayoutParams && root.getVisibility() == View.VISIBLE
                    && ((WindowManager.LayoutParams) root.getLayoutParams()).type
                    != WindowManager.LayoutParams.TYPE_BASE_APPLICATION && owner(root.getContext()) == front) {
                roots.add(root);
            }
        }
        return roots;
    }

    private static Activity owner(android.content.Context context) {
        // Dialogs and popups wrap the activity in context wrappers. Unwrapping stops at an
        // Activity, or gives null at a non-wrapper.
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    private int toastsSeen;

    /** The text of a toast shown since the last call, or null. */
    public String newToast() {
        // Only the latest toast counts: two toasts between calls return the second.
        int shown = ShadowToast.shownToastCount();
        String text = shown > toastsSeen ? ShadowToast.getTextOfLatestToast() : null;
        toastsSeen = shown;
        return text;
    }

    /**
     * The texts shown: the front activity's, then those of the dialogs and popups over it and of
     * the system's biometric prompt; while the device credential screen covers the app, that screen's.
     */
    public List<String> visibleTexts() {
        if (credential != null) {
            return credentialTexts();
        }
        // While another app is open, only that line is shown.
        if (asked != null) {
            return List.of("another app is open for " + describe(asked) + " (pick FILE-or-NAME:NUMBER, or back)");
        }
        List<View> views = new ArrayList<>();
        for (View window : windows()) {
            collect(window, views);
        }
        List<String> texts = new ArrayList<>();
        for (View view : views) {
            // collect gives only text views and web views. A web view with no page (null) and
            // empty text are skipped.
            String text = view instanceof WebView ? page((WebView) view) : ((TextView) view).getText().toString();
            if (text != null && text.length() > 0) {
                texts.add(text);
            }
        }
        permissionDialogTexts(texts);
        texts.addAll(promptTexts());
        return texts;
    }

    /** The text views and web views shown in the view, in drawing order. */
    private static void collect(View view, List<View> into) {
        // A view that is INVISIBLE or GONE hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView || view instanceof WebView) {
            into.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), into);
            }
        }
    }

    /** The setting that gives the position the device's GPS reports: "LATITUDE,LONGITUDE". */
    public static final String LOCATION_SETTING = "fenlatec.location";

    /** When each location provider of the device last reported a fix, in device time. */
    private static final Map<String, Long> fixes = new HashMap<>();
    /**
     * Services the app started that have not stopped themselves; cleared with each new device.
     */
    private static final List<ServiceController<? extends Service>> services = new ArrayList<>();

    /** What the app asked another app (the gallery, the camera app, the contacts), unanswered. */
    private Intent asked;
    /**
     * The activity waiting for the other app's answer, or null when it started without asking for
     * a result.
     */
    private Activity askedBy;
    /**
     * The request already answered; a request shows as a dialog only while it is not this one.
     */
    private ShadowActivity.PermissionsRequest answeredPermissions;

    /**
     * The hardware and system providers of a device that Robolectric lacks: a back and a front
     * camera that focus continuously (their pictures come from the cwac CameraImage stand-in) and
     * the contacts provider (standin.ContactsProvider).
     */
    private static void hardware() {
        // a new device: no fix reported yet, no service running
        fixes.clear();
        services.clear();
        ShadowCamera.clearCameraInfo();
        for (int facing : new int[] {Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
            // Each camera is opened once to set the focus modes its parameters report, then
            // released so the app can open it.
            Camera camera = Camera.open(facing);
            shadowOf(camera.getParameters()).setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_AUTO,
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.release();
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
        // Registered only once; later launches find the provider in place.
        if (ShadowContentResolver.getProvider(ContactsContract.AUTHORITY_URI) == null) {
            Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        }
    }

    /**
     * The front activity's camera, while it previews, hands the frame that the app asked for with
     * setOneShotPreviewCallback (once per request) to the app: what the camera sees (CameraImage)
     * at the preview size, in the preview format NV21 (luminance, then the colour plane at neutral).
     */
    private void cameraFrames() {
        // Nothing happens unless a camera view's camera is previewing with a callback set.
        CameraView view = top() == null ? null : find(top().getWindow().getDecorView(), CameraView.class);
        Camera camera = view == null ? null : ReflectionHelpers.getField(view, "camera");
        Camera.PreviewCallback callback = camera == null ? null : ReflectionHelpers.getField(shadowOf(camera), "previewCallback");
        if (callback == null || !shadowOf(camera).isPreviewing()) {
            return;
        }
        // Cleared before the call, so each setOneShotPreviewCallback gets one frame even if the
        // app asks again inside the callback.
        ReflectionHelpers.setField(shadowOf(camera), "previewCallback", null);
        Camera.Size size = camera.getParameters().getPreviewSize();
        int[] pixels = new int[size.width * size.height];
        CameraImage.frame(size.width, size.height).getPixels(pixels, 0, size.width, 0, 0, size.width, size.height);
        // NV21 holds width×height luminance bytes plus half as many colour bytes: 640×480 gives
        // 307200 + 153600 = 460800.
        byte[] frame = new byte[pixels.length * 3 / 2];
        // 128 is the neutral value of both colour components.
        Arrays.fill(frame, pixels.length, frame.length, (byte) 128);
        for (int i = 0; i < pixels.length; i++) {
            // Luminance is 299 R + 587 G + 114 B per thousand: white gives 255, pure red (255,0,0)
            // gives 76.
            frame[i] = (byte) ((299 * (pixels[i] >> 16 & 255) + 587 * (pixels[i] >> 8 & 255) + 114 * (pixels[i] & 255)) / 1000);
        }
        callback.onPreviewFrame(frame, camera);
    }

    /** Points the device's camera at the image file (what it sees from now on), as a person turns it to a code. */
    public static String camera(String file) {
        if (!new File(file).isFile()) {
            return "no file " + file;
        }
        System.setProperty(CameraImage.SETTING, file);
        return "the camera sees " + file;
    }

    /**
     * What the device does by itself meanwhile: its GPS reports the position of the setting
     * (default 45.4642,9.19) to an app that holds a location permission and asks for updates, once
     * a request's interval; its download manager downloads what it was given and broadcasts the
     * end; the services that the app started run, and end when they stop themselves.
     */
    private static void deviceWork() {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        boolean located = app.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || app.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        for (String provider : locations.getAllProviders()) {
            // The shortest interval among the provider's requests, or Long.MAX_VALUE while there
            // are none.
            long interval = Long.MAX_VALUE;
            for (LocationRequest request : shadowOf(locations).getLocationRequests(provider)) {
                interval = Math.min(interval, request.getIntervalMillis());
            }
            Long last = fixes.get(provider);
            // With no request, no location permission or a disabled provider, the last fix is
            // forgotten, so the next request gets a fix at once.
            if (interval == Long.MAX_VALUE || !located || !locations.isProviderEnabled(provider)) {
                fixes.remove(provider);
            } else if (last == null || SystemClock.elapsedRealtime() - last >= interval) {
                // "LATITUDE,LONGITUDE" in degrees, with spaces allowed around each. A value
                // without a comma throws.
                String[] at = System.getProperty(LOCATION_SETTING, "45.4642,9.19").split(",");
                Location fix = new Location(provider);
                fix.setLatitude(Double.parseDouble(at[0].trim()));
                fix.setLongitude(Double.parseDouble(at[1].trim()));
                fix.setAccuracy(12);
                fix.setTime(System.currentTimeMillis());
                fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                fixes.put(provider, SystemClock.elapsedRealtime());
                shadowOf(locations).simulateLocation(provider, fix);
            }
        }
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // Ids are tried from 0 until every counted request has been found, or up to 100000.
        for (long id = 0, seen = 0; seen < downloads.getRequestCount() && id < 100000; id++) {
            DownloadManager.Request request = downloads.getRequest(id);
            if (request == null) {
                continue;
            }
            seen++;
            ShadowDownloadManager.ShadowRequest download = shadowOf(request);
            // Status 0 means not handled yet; once success or failure is set, later steps skip the
            // request.
            if (download.getStatus() != 0) {
                continue;
            }
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(download.getUri().toString()).openConnection();
                for (Pair<String, String> header : download.getRequestHeaders()) {
                    connection.addRequestProperty(header.first, header.second);
                }
                // Any answer other than 200 fails the download.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                File file = new File(download.getDestination().getPath());
                file.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream()) {
                    download.setBytesSoFar(Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING));
                }
                download.setTotalSize(download.getBytesSoFar());
                download.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            } catch (IOException e) {
                download.setStatus(DownloadManager.STATUS_FAILED);
            }
            // The end is broadcast whether the download succeeded or failed.
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id).setPackage(app.getPackageName()));
        }
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            try {
                ServiceController<? extends Service> service = Robolectric.buildService(
                        Class.forName(started.getComponent().getClassName()).asSubclass(Service.class), started);
                // Each start gets flags 0 and start id 1.
                services.add(service.create().startCommand(0, 1));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        for (Iterator<ServiceController<? extends Service>> it = services.iterator(); it.hasNext(); ) {
            ServiceController<? extends Service> service = it.next();
            if (shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                it.remove();
            }
        }
    }

    /**
     * Whether the intent asks another app (no activity of this app takes it): it stays open, in
     * front of the caller, until pick or back answers it.
     */
    private boolean asksAnotherApp(Intent intent, Activity caller) {
        // A permission request always counts as another app, but asked is not set for it: it shows
        // as the permission dialog instead.
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            // the system's permission dialog, answered by tapping Allow or Don't allow
            return true;
        }
        Application app = RuntimeEnvironment.getApplication();
        // An explicit intent is ours by its package; an implicit one is ours when the package
        // manager resolves it.
        boolean ours = intent.getComponent() != null ? app.getPackageName().equals(intent.getComponent().getPackageName())
                : app.getPackageManager().resolveActivity(intent, 0) != null;
        if (ours) {
            return false;
        }
        asked = intent;
        askedBy = caller;
        // The front activity pauses and stops while the other app covers it.
        task.get(task.size() - 1).pause().stop();
        return true;
    }

    private static String describe(Intent intent) {
        // A chooser is described by the intent it wraps.
        Intent inner = Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
        return inner.getAction() + (inner.getType() != null ? " " + inner.getType() : "")
                + (inner.getData() != null ? " " + inner.getData() : "");
    }

    /**
     * Answers what the app asked another app, as that app does: FILE is an image file that the
     * gallery picks, or that the camera app writes to the output the app gave it; NAME:NUMBER is
     * a contact saved in the contacts provider, whose phone the contacts picker picks.
     */
    public String pick(String what) throws Exception {
        if (asked == null) {
            return "no other app is open";
        }
        // Tried in order: an image file with an output URI, an image file, then NAME:NUMBER.
        File file = new File(what);
        int colon = what.lastIndexOf(':');
        Intent answer = null;
        Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file's bytes are served at the app's EXTRA_OUTPUT URI, and the result carries no
        // data.
        if (file.isFile() && output != null) {
            byte[] image = Files.readAllBytes(file.toPath());
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                    .registerInputStreamSupplier(output, () -> new ByteArrayInputStream(image));
        } else if (file.isFile()) {
            answer = new Intent().setData(Uri.fromFile(file.getAbsoluteFile()));
        } else if (colon > 0) {
            // Split at the last colon: "a:b:123" gives name "a:b" and number "123". A leading
            // colon (index 0) is not a contact.
            answer = new Intent().setData(ContactsProvider.add(RuntimeEnvironment.getApplication().getContentResolver(),
                    what.substring(0, colon).trim(), what.substring(colon + 1).trim()));
        } else {
            return "no file " + what + ", and not NAME:NUMBER";
        }
        String done = "answered " + describe(asked) + (answer != null ? " with " + answer.getData() : " (written to " + output + ")");
        answer(Activity.RESULT_OK, answer);
        return done;
    }

    private void answer(int result, Intent data) throws Exception {
        Intent request = asked;
        // Cleared before the result is delivered, so the app's screen shows again while it handles
        // it.
        asked = null;
        if (askedBy != null) {
            shadowOf(askedBy).receiveResult(request, result, data);
        }
        // The front activity restarts and resumes after the result.
        task.get(task.size() - 1).restart().resume();
        run(300);
    }

    /** The runtime-permission dialog that the front activity asked for, unanswered, or null. */
    private ShadowActivity.PermissionsRequest permissionDialog() {
        Activity front = top();
        ShadowActivity.PermissionsRequest request = front == null ? null : shadowOf(front).getLastRequestedPermission();
        // Compared by identity: an answered request stays hidden until the activity asks again.
        return request == answeredPermissions ? null : request;
    }

    private void permissionDialogTexts(List<String> texts) {
        ShadowActivity.PermissionsRequest request = permissionDialog();
        if (request != null) {
            StringBuilder names = new StringBuilder();
            for (String permission : request.requestedPermissions) {
                // "android.permission.CAMERA" shows as CAMERA; two permissions read "Allow <label>
                // CAMERA, RECORD_AUDIO?".
                names.append(names.length() > 0 ? ", " : "").append(permission.substring(permission.lastIndexOf('.') + 1));
            }
            texts.add("Allow " + RuntimeEnvironment.getApplication().getApplicationInfo()
                    .loadLabel(RuntimeEnvironment.getApplication().getPackageManager()) + " " + names + "?");
            texts.add("Allow");
            texts.add("Don't allow");
        }
    }

    /** Taps Allow or Don't allow of the permission dialog, as the user answers the system. */
    private boolean answerPermissions(String button) throws Exception {
        ShadowActivity.PermissionsRequest request = permissionDialog();
        if (request == null || !("Allow".equals(button) || "Don't allow".equals(button))) {
            return false;
        }
        answeredPermissions = request;
        // Every result starts at 0, PERMISSION_GRANTED; a denial fills in PERMISSION_DENIED.
        int[] results = new int[request.requestedPermissions.length];
        if ("Allow".equals(button)) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(request.requestedPermissions);
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        // Delivered straight to the front activity with the request's own code.
        top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        run(300);
        return true;
    }

    /**
     * What a device's system services give every app: WorkManager initialised as its startup
     * provider does (Robolectric runs no provider), running its work on the main looper by the
     * device's clock; Google Play services and the Play Store installed.
     */
    private static void deviceServices() {
        Application app = RuntimeEnvironment.getApplication();
        // Set up again only when missing or built for another Application instance.
        if (!WorkManagerImpl.isInitialized() || WorkManagerImpl.getInstance().getApplicationContext() != app) {
            if (WorkManagerImpl.isInitialized()) {
                // the one of the app before (a test before this one)
                WorkManagerImpl.getInstance().getWorkDatabase().close();
            }
            // Work runs inline on the calling thread, and its delays count by now(), the looper's
            // clock.
            Configuration work = new Configuration.Builder().setExecutor(Runnable::run).setTaskExecutor(Runnable::run)
                    .setClock(AppHost::now).setDefaultProcessName(app.getPackageName()).build();
            // the database in memory: Room refuses a file database on the main looper
            WorkManagerImpl.setDelegate(WorkManagerImplExtKt.createWorkManager(app, work,
                    new WorkManagerTaskExecutor(work.getTaskExecutor()),
                    WorkDatabase.create(app, work.getTaskExecutor(), work.getClock(), true)));
        }
        for (String name : new String[] {"com.google.android.gms", "com.android.vending"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            // The version code the client library requires, so its availability check passes.
            info.versionCode = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.enabled = true;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    /**
     * The device's wall clock as its looper runs: Robolectric moves the looper's clock and not the
     * JVM's, which the app reads.
     */
    public static long now() {
        // BOOT is fixed at class load: with the wall clock at W and the looper at 100 then, a
        // looper at 5100 gives W + 5000.
        return BOOT + SystemClock.elapsedRealtime();
    }

    /**
     * Fires the alarms that are due, as a device's alarm manager does. A wall-clock alarm is due
     * once the looper has run the time that was left to it when it was set: the step that first
     * sees it started at these clocks, and the alarm was set since.
     */
    private static void fireAlarms(long wallBefore, long looperBefore) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Only RTC alarms are set in wall time; elapsed-time alarms compare directly with the
            // looper.
            boolean wall = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP;
            // Computed once per alarm and kept. With the wall at 1,000,000 and the looper at 2,000
            // when the step starts, an alarm for wall 1,005,000 is due at looper 7,000.
            long due = !wall ? alarm.getTriggerAtMs() : alarmsDue.computeIfAbsent(alarm,
                    set -> looperBefore + set.getTriggerAtMs() - wallBefore);
            if (due <= SystemClock.elapsedRealtime()) {
                alarms.fireAlarm(alarm);
            }
        }
    }

    /**
     * Whether an activity of the app takes the intent (an implicit one gets the activity that the
     * manifest names for it); another app's activity is not here.
     */
    private static boolean own(Intent intent) {
        String app = RuntimeEnvironment.getApplication().getPackageName();
        // An implicit intent is made explicit in place when it resolves to the app's own activity.
        if (intent.getComponent() == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null || !app.equals(info.activityInfo.packageName)) {
                return false;
            }
            intent.setClassName(app, info.activityInfo.name);
        }
        return app.equals(intent.getComponent().getPackageName());
    }

    /**
     * Delivers to the app what the system would and returns what it delivered: "notification" taps
     * the newest notification shown, "boot" restarts the device (the process and the alarms end,
     * then BOOT_COMPLETED is broadcast), "exact_alarm" grants exact alarms as the user does in the
     * system settings, and a URI is a link that a browser opens.
     */
    public String intent(String what) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if ("notification".equals(what)) {
            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            StatusBarNotification newest = null;
            for (StatusBarNotification shown : manager.getActiveNotifications()) {
                // The latest "when" wins; of equal times, the one later in the list wins.
                if (newest == null || shown.getNotification().when >= newest.getNotification().when) {
                    newest = shown;
                }
            }
            if (newest == null) {
                return "no notification shown";
            }
            Notification notification = newest.getNotification();
            // An auto-cancel notification goes away on the tap, before its activity opens.
            if ((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                manager.cancel(newest.getTag(), newest.getId());
            }
            // The tap opens the saved intent of the pending intent as a new activity with no
            // caller.
            open(shadowOf(notification.contentIntent).getSavedIntent(), null);
            started();
            return "tapped: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
                    + notification.extras.getCharSequence(Notification.EXTRA_TEXT);
        }
        if ("boot".equals(what)) {
            close();
            // Runs what the destroyed activities posted while the old process still holds its
            // state.
            shadowOf(Looper.getMainLooper()).idle();
            // a new process: what the old one held in memory is gone, the journals load from their files
            OtmlApplication.getApplication().onAppClosed();
            NavigationManager.instance = new NavigationManager();
            DelayedEventHolder.instance.pendingTriggers.clear();
            DelayedEventJournals.manager.journal = new JournalStore(NotificationJournalItem.class, "otml_axdecwi7f6g4fmu");
            AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
            for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
                if (alarm.operation != null) {
                    alarms.cancel(alarm.operation);
                }
            }
            app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
            run(100);
            // The count is what the boot receiver set again.
            return "rebooted; alarms set: " + shadowOf(alarms).getScheduledAlarms().size();
        }
        if ("exact_alarm".equals(what)) {
            // Granted before the broadcast, so the receiver reads the new state.
            ShadowAlarmManager.setCanScheduleExactAlarms(true);
            app.sendBroadcast(new Intent(AlarmManager.ACTION_SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED)
                    .setPackage(app.getPackageName()));
            run(100);
            return "exact alarms granted";
        }
        // Sent with BROWSABLE, as a browser does, so only activities that accept that category
        // open the link.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(what)).addCategory(Intent.CATEGORY_BROWSABLE);
        if (!own(link)) {
            return "no activity of the app opens " + what;
        }
        open(link, null);
        started();
        return "opened " + what;
    }

    /** Runs until an opened app shows its screen (a cold start runs the splash and the update first). */
    private void started() throws Exception {
        // Runs until the front is an OTML screen with its main component, the task is empty, or 30
        // s of real time pass. A timeout does not fail.
        long end = System.currentTimeMillis() + 30000;
        while (top() != null && !(top() instanceof OtmlActivity && ((OtmlActivity) top()).getMainComponent() != null)
                && System.currentTimeMillis() < end) {
            step(10);
            Thread.sleep(5);
        }
        run(300);
    }

    // ---------------------------------------------------------------- the fingerprint sensor and the lock screen

    private static int enrolledFingers;
    /**
     * Unrecognised fingers in a row; reset by an accepted finger and by the lockout.
     */
    private int failedFingers;
    /**
     * The sensor's last message, shown after the prompt's title, or null.
     */
    private String promptStatus;
    /**
     * The confirm-credential start held in place of an activity while that screen covers the app.
     */
    private ShadowActivity.IntentForResult credential;

    /**
     * What a device with a fingerprint sensor gives: its keystore (standin.AndroidKeyStore, empty),
     * the sensor with one finger enrolled, biometrics that can authenticate, a lock screen with a
     * credential, and the normal permission USE_FINGERPRINT granted at install.
     */
    private static void fingerprintDevice() {
        AndroidKeyStore.install();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        // Each new device starts with one finger; enrol adds to the count.
        enrolledFingers = 1;
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(enrolledFingers);
        ShadowBiometricManager biometrics = Shadow.extract(app.getSystemService(BiometricManager.class));
        biometrics.setCanAuthenticate(true);
        ShadowKeyguardManager keyguard = Shadow.extract(app.getSystemService(KeyguardManager.class));
        keyguard.setIsDeviceSecure(true);
        keyguard.setIsKeyguardSecure(true);
    }

    /**
     * The user at the sensor, as Robolectric's prompt shadow delivers it to the shown prompt: ok an
     * enrolled finger (the result carries the prompt's crypto object, whose keystore operation the
     * finger authorizes), bad a finger the sensor does not recognise (the fifth in a row locks the
     * sensor out), cancel dismisses the prompt. On the device credential screen ok confirms the
     * credential, cancel leaves the screen and bad changes nothing. enrol adds a finger in the
     * device's settings.
     */
    public void finger(String what) throws Exception {
        if ("enrol".equals(what)) {
            ShadowFingerprintManager sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
            sensor.setDefaultFingerprints(++enrolledFingers);
            AndroidKeyStore.enrolled();
        } else if (credential != null) {
            if (!"bad".equals(what)) {
                answerCredential("ok".equals(what));
            }
        } else if (ShadowBiometricPrompt.getCurrentPrompt() == null) {
            throw new AssertionError("no prompt shown");
        } else if ("ok".equals(what)) {
            Object session = ReflectionHelpers.getStaticField(ShadowBiometricPrompt.class, "currentAuthenticateSession");
            BiometricPrompt.AuthenticationCallback callback = ReflectionHelpers.getField(session, "callback");
            Executor executor = ReflectionHelpers.getField(session, "executor");
            Fragment fragment = ((FragmentActivity) top()).getSupportFragmentManager().findFragmentByTag("androidx.biometric.BiometricFragment");
            androidx.biometric.BiometricPrompt.CryptoObject crypto = ReflectionHelpers.callInstanceMethod(
                    ReflectionHelpers.getField(fragment, "mViewModel"), "getCryptoObject");
            // Only the cipher of the app's crypto object carries over to the result; without one,
            // the result has no crypto object.
            BiometricPrompt.AuthenticationResult result = ReflectionHelpers.callConstructor(BiometricPrompt.AuthenticationResult.class,
                    ReflectionHelpers.ClassParameter.from(BiometricPrompt.CryptoObject.class,
                            crypto == null ? null : new BiometricPrompt.CryptoObject(crypto.getCipher())),
                    ReflectionHelpers.ClassParameter.from(int.class, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC));
            failedFingers = 0;
            promptStatus = null;
            // The keystore learns of the finger before the callback runs, so the cipher works
            // inside it.
            AndroidKeyStore.authenticated(true);
            // Reset before the callback, so no prompt shows while the app handles the success.
            ShadowBiometricPrompt.reset();
            executor.execute(() -> callback.onAuthenticationSucceeded(result));
        } else if ("bad".equals(what)) {
            promptStatus = "Not recognized";
            ShadowBiometricPrompt.failCurrentSessionOnce();
            // The fifth miss in a row also ends the session with a lockout error and starts the
            // count over.
            if (++failedFingers == 5) {
                failedFingers = 0;
                promptStatus = null;
                ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT,
                        "Too many attempts. Try again later.");
            }
        } else if ("cancel".equals(what)) {
            promptStatus = null;
            ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED,
                    "Authentication canceled by user.");
        } else {
            throw new AssertionError("finger ok|bad|cancel|enrol");
        }
        run(300);
    }

    /** The shown prompt's texts: its title, the sensor's last word, its button. */
    private List<String> promptTexts() {
        BiometricPrompt prompt = ShadowBiometricPrompt.getCurrentPrompt();
        List<String> texts = new ArrayList<>();
        for (CharSequence text : prompt == null ? new CharSequence[0]
                : new CharSequence[] {prompt.getTitle(), promptStatus, prompt.getNegativeButtonText()}) {
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString());
            }
        }
        return texts;
    }

    /** The confirm-credential screen that the app started covers it, as the system's own screen. */
    private boolean holdCredentialScreen(ShadowActivity.IntentForResult started) {
        // Matched by the start of the action, so variants of the confirm action are held too.
        if (started.intent.getAction() == null || !started.intent.getAction().startsWith("android.app.action.CONFIRM_DEVICE_CREDENTIAL")) {
            return false;
        }
        // Taken off the application's list too; the caller pauses and stops under the credential
        // screen.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        credential = started;
        task.get(task.size() - 1).pause().stop();
        return true;
    }

    private List<String> credentialTexts() {
        List<String> texts = new ArrayList<>();
        for (String extra : new String[] {KeyguardManager.EXTRA_TITLE, KeyguardManager.EXTRA_DESCRIPTION}) {
            CharSequence text = credential.intent.getCharSequenceExtra(extra);
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString());
            }
        }
        texts.add("Enter your device PIN");
        return texts;
    }

    /** The credential screen closes, confirmed (the keystore learns of it) or not; its caller comes back with the result. */
    private void answerCredential(boolean confirmed) {
        ShadowActivity.IntentForResult request = credential;
        credential = null;
        if (confirmed) {
            AndroidKeyStore.authenticated(false);
        }
        ActivityController<? extends Activity> caller = task.get(task.size() - 1);
        // As on a device, the caller restarts, receives the result, then resumes. Not confirmed
        // gives RESULT_CANCELED, and no data either way.
        caller.restart();
        shadowOf(caller.get()).receiveResult(request.intent, confirmed ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
        caller.resume();
    }
}
