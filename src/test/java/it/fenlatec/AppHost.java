package it.fenlatec;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorrinor.otml.OtmlActivity;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.component.OtmlComponent3;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.util.ReflectionHelpers;

import standin.AndroidKeyStore;
import standin.ContentServer;

/**
 * Plays the device for the app under Robolectric: starts the content stand-in, opens the launcher
 * activity from the manifest, and keeps the task's activities going as Android would (starts the
 * activities the app asks for, takes finished ones off and hands their result back).
 */
public final class AppHost {

    private static ContentServer server;

    private final List<ActivityController<? extends Activity>> task = new ArrayList<>();
    private final List<Intent> requests = new ArrayList<>();

    /** Serves the content folder for this JVM; the first folder asked for stays. */
    public static synchronized ContentServer serve(File content) throws Exception {
        if (server == null) {
            server = ContentServer.start(content, 0);
        }
        return server;
    }

    /** Takes the content server out of the app's reach (off) or brings it back, as a lost network does. */
    public static void server(boolean on) {
        System.setProperty(ContentServer.BASE_ADDRESS_SETTING, on ? server.baseAddress() : "http://127.0.0.1:9" + ContentServer.BASE_PATH);
    }

    private static int printedUploads;
    private static int printedTokenUploads;

    /**
     * Lets the app flush its traces, as its TraceSenderService would, then prints the trace uploads
     * the stand-in received since the last call and the traces the app keeps to send (App's trace
     * folders).
     */
    public static void printTraces() throws Exception {
        Thread.sleep(300);
        java.util.concurrent.CountDownLatch flushed = new java.util.concurrent.CountDownLatch(1);
        OtmlApplication.getTraceManager().sendTraces(flushed::countDown);
        flushed.await(20, java.util.concurrent.TimeUnit.SECONDS);
        for (; printedUploads < server.traces.size(); printedUploads++) {
            System.out.println("received at /otml/trace: " + server.traces.get(printedUploads));
        }
        for (; printedTokenUploads < server.token.traces.size(); printedTokenUploads++) {
            System.out.println("received at /token/trace: " + server.token.traces.get(printedTokenUploads));
        }
        for (String folder : new String[] {"rhm7fx1", "rhm7fx2"}) {
            File[] kept = RuntimeEnvironment.getApplication().getDir("rsh_" + folder, 0).listFiles();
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
        fingerprintDevice();
    }

    /** Opens the launcher activity named in the manifest, as a tap on the app icon does. */
    public void launch() throws Exception {
        // a new process counts no started activity; tests before this one may have left theirs
        Field started = OtmlApplication.class.getDeclaredField("activityCount");
        started.setAccessible(true);
        started.setInt(null, 0);
        device();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0).activityInfo.name;
        main.setClassName(RuntimeEnvironment.getApplication(), name);
        open(main, null);
    }

    /** The activity in front, or null. */
    public Activity top() {
        return task.isEmpty() ? null : task.get(task.size() - 1).get();
    }

    /** Runs the app for about ms of device time, letting background work (the network) finish. */
    public void run(long ms) throws Exception {
        for (long t = 0; t < ms; t += 10) {
            step(10);
        }
    }

    /** Lets ms of real time pass with the device's, so that background work (the network) finishes. */
    public void pass(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            step(10);
            Thread.sleep(10);
        }
    }

    /** Runs until the front activity shows the text, or fails after timeoutMs of real time. */
    public void waitForText(String text, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!visibleTexts().contains(text)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("\"" + text + "\" not shown; screen: " + visibleTexts());
            }
            step(10);
            Thread.sleep(5);
        }
    }

    private void step(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
    }

    /** Starts the activities asked for and takes finished ones off, until nothing changes. */
    private void settle() {
        boolean changed = true;
        while (changed) {
            changed = false;
            Activity front = top();
            // every start is listed twice, with and without its request code: the first list is read
            ShadowActivity.IntentForResult forResult = front == null ? null
                    : shadowOf(front).getNextStartedActivityForResult();
            forResult = forResult != null && holdCredentialScreen(forResult) ? null : forResult;
            if (forResult != null) {
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                open(forResult.intent, forResult.requestCode >= 0 ? front : null);
                changed = true;
                continue;
            }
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
        boolean wasFront = index == task.size();
        Activity activity = controller.get();
        ShadowActivity shadow = shadowOf(activity);
        if (wasFront) {
            controller.pause();
        }
        controller.stop().destroy();
        if (wasFront && !task.isEmpty()) {
            ActivityController<? extends Activity> below = task.get(task.size() - 1);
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
        front.pause().saveInstanceState(state);
        Intent intent = front.get().getIntent();
        Class<? extends Activity> type = front.get().getClass();
        close();
        reset.run();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        task.add(controller);
        requests.add(null);
        controller.create(state).start().restoreInstanceState(state).postCreate(state).resume().visible();
    }

    /** Destroys the task's activities, as when the app's process ends. */
    public void close() {
        while (!task.isEmpty()) {
            ActivityController<? extends Activity> controller = task.remove(task.size() - 1);
            requests.remove(requests.size() - 1);
            controller.pause().stop().destroy();
        }
    }

    /** Presses the device's back key. */
    public void back() throws Exception {
        if (credential != null || ShadowBiometricPrompt.getCurrentPrompt() != null) {
            finger("cancel");
            return;
        }
        top().onBackPressed();
        run(300);
    }

    /**
     * Taps the view of the OTML component with the id, or else the view with the id (the header's
     * help_image, free_image; back_button is the header's back button), the shown text, or an entry
     * of the header's options menu by its title.
     */
    public void tap(String idOrText) throws Exception {
        View view = find(idOrText);
        Toolbar toolbar = toolbar();
        MenuItem entry = view == null && toolbar != null && toolbar.isShown() ? entry(toolbar.getMenu(), idOrText) : null;
        if (entry != null) {
            toolbar.getMenu().performIdentifierAction(entry.getItemId(), 0);
            run(300);
            return;
        }
        while (view != null && !view.isClickable()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new AssertionError("nothing to tap for " + idOrText + "; screen: " + visibleTexts());
        }
        view.performClick();
        run(300);
    }

    /** Types the text into the field of the OTML component with the id. */
    public void type(String id, String text) throws Exception {
        View view = find(id);
        if (!(view instanceof EditText)) {
            throw new AssertionError("no text field " + id);
        }
        ((EditText) view).setText(text);
        run(100);
    }

    private View find(String idOrText) {
        Activity front = top();
        if (front instanceof OtmlActivity && ((OtmlActivity) front).getMainComponent() != null) {
            OtmlComponent3 component = ((OtmlActivity) front).findComponentById(idOrText);
            if (component != null && component.getView() != null) {
                return component.getView();
            }
        }
        int id = front.getResources().getIdentifier(idOrText, "id", front.getPackageName());
        if (id != 0 && front.findViewById(id) != null && front.findViewById(id).isShown()) {
            return front.findViewById(id);
        }
        List<TextView> texts = new ArrayList<>();
        collect(front.getWindow().getDecorView(), texts);
        for (TextView textView : texts) {
            if (idOrText.contentEquals(textView.getText())) {
                return textView;
            }
        }
        Toolbar toolbar = toolbar();
        for (int i = 0; "back_button".equals(idOrText) && toolbar != null && i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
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
     * The texts shown: the front activity's, then those of an open dialog and of the system's
     * biometric prompt; while the device credential screen covers the app, that screen's.
     */
    public List<String> visibleTexts() {
        if (credential != null) {
            return credentialTexts();
        }
        List<TextView> views = new ArrayList<>();
        Activity front = top();
        if (front != null) {
            collect(front.getWindow().getDecorView(), views);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), views);
        }
        List<String> texts = new ArrayList<>();
        for (TextView view : views) {
            if (view.getText().length() > 0) {
                texts.add(view.getText().toString());
            }
        }
        texts.addAll(promptTexts());
        return texts;
    }

    private static void collect(View view, List<TextView> into) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            into.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), into);
            }
        }
    }

    // ---------------------------------------------------------------- the fingerprint sensor and the lock screen

    private static int enrolledFingers;
    private int failedFingers;
    private String promptStatus;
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
            BiometricPrompt.AuthenticationResult result = ReflectionHelpers.callConstructor(BiometricPrompt.AuthenticationResult.class,
                    ReflectionHelpers.ClassParameter.from(BiometricPrompt.CryptoObject.class,
                            crypto == null ? null : new BiometricPrompt.CryptoObject(crypto.getCipher())),
                    ReflectionHelpers.ClassParameter.from(int.class, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC));
            failedFingers = 0;
            promptStatus = null;
            AndroidKeyStore.authenticated(true);
            ShadowBiometricPrompt.reset();
            executor.execute(() -> callback.onAuthenticationSucceeded(result));
        } else if ("bad".equals(what)) {
            promptStatus = "Not recognized";
            ShadowBiometricPrompt.failCurrentSessionOnce();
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
        if (started.intent.getAction() == null || !started.intent.getAction().startsWith("android.app.action.CONFIRM_DEVICE_CREDENTIAL")) {
            return false;
        }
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
        caller.restart();
        shadowOf(caller.get()).receiveResult(request.intent, confirmed ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
        caller.resume();
    }
}
