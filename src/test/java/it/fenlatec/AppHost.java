package it.fenlatec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Picture;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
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

import com.lorrinor.otml.OtmlActivity;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.component.OtmlComponent3;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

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
    public static synchronized void serve(File content) throws Exception {
        if (server == null) {
            server = ContentServer.start(content, 0);
        }
    }

    /**
     * Gives the app what a device gives every app and Robolectric lacks; the tests and the run
     * command call it before the app runs.
     */
    public static void device() {
        // a device has an Android ID; Robolectric's has none
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5a3c9e01d2b7f468");
        // a device's spinner calls its listener only when the selection changes
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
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

    /**
     * Waits ms as a person does: the device's clock and the real one both move, so work on other
     * threads (a page loader's pause) takes its time too.
     */
    public void pass(long ms) throws Exception {
        for (long t = 0; t < ms; t += 10) {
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
        frame();
        settle();
    }

    /** Draws the windows shown, as a device does on each frame: scrollers and drag helpers move there. */
    private void frame() {
        for (View window : windows()) {
            Picture picture = new Picture();
            window.draw(picture.beginRecording(Math.max(1, window.getWidth()), Math.max(1, window.getHeight())));
            picture.endRecording();
            load(window);
        }
    }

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
                String url = page instanceof String ? (String) page : "about:blank";
                web.getWebViewClient().onPageStarted(web, url, null);
                web.getWebViewClient().onPageFinished(web, url);
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            load(((ViewGroup) view).getChildAt(i));
        }
    }

    /** What a web view shows, as a line: the address it loaded, or the text of the page it was given. */
    private static String page(WebView web) {
        ShadowWebView shadow = shadowOf(web);
        if (shadow.getLastLoadedUrl() != null) {
            return "[web] " + shadow.getLastLoadedUrl();
        }
        ShadowWebView.LoadDataWithBaseURL data = shadow.getLastLoadDataWithBaseURL();
        return data == null ? null : "[web] " + data.data.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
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

    /** Presses the device's back key: a dialog or popup in front takes it, else the activity. */
    public void back() throws Exception {
        List<View> windows = windows();
        if (windows.size() > 1) {
            View front = windows.get(windows.size() - 1);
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
        if (idOrText.matches("@\\d+,\\d+")) {
            // a point of the screen, as a finger touches what lies there
            List<View> windows = windows();
            String[] xy = idOrText.substring(1).split(",");
            touch(windows.get(windows.size() - 1), Integer.parseInt(xy[0]), Integer.parseInt(xy[1]), 0, 0);
            return;
        }
        View view = find(idOrText);
        Toolbar toolbar = toolbar();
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
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        step(10);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        touch(view.getRootView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, dx, dy);
    }

    /** A finger down at x, y of the window, moved by dx, dy and lifted. */
    private void touch(View root, float x, float y, int dx, int dy) throws Exception {
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        int moves = dx == 0 && dy == 0 ? 0 : 10;
        for (int i = 1; i <= moves; i++) {
            step(16);
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + dx * i / (float) moves, y + dy * i / (float) moves, 0));
        }
        step(50);
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                x + dx, y + dy, 0));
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
        List<View> texts = new ArrayList<>();
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            collect(windows.get(i), texts);
        }
        for (View textView : texts) {
            if (textView instanceof TextView && idOrText.contentEquals(((TextView) textView).getText())) {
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
     * The windows shown, bottom first: the front activity's, then the dialogs and popups opened
     * over it.
     */
    public List<View> windows() {
        List<View> roots = new ArrayList<>();
        Activity front = top();
        if (front == null) {
            return roots;
        }
        roots.add(front.getWindow().getDecorView());
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root.getLayoutParams() instanceof WindowManager.LayoutParams && root.getVisibility() == View.VISIBLE
                    && ((WindowManager.LayoutParams) root.getLayoutParams()).type
                    != WindowManager.LayoutParams.TYPE_BASE_APPLICATION && owner(root.getContext()) == front) {
                roots.add(root);
            }
        }
        return roots;
    }

    private static Activity owner(android.content.Context context) {
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    private int toastsSeen;

    /** The text of a toast shown since the last call, or null. */
    public String newToast() {
        int shown = ShadowToast.shownToastCount();
        String text = shown > toastsSeen ? ShadowToast.getTextOfLatestToast() : null;
        toastsSeen = shown;
        return text;
    }

    /** The texts shown: the front activity's, then those of the dialogs and popups over it. */
    public List<String> visibleTexts() {
        List<View> views = new ArrayList<>();
        for (View window : windows()) {
            collect(window, views);
        }
        List<String> texts = new ArrayList<>();
        for (View view : views) {
            String text = view instanceof WebView ? page((WebView) view) : ((TextView) view).getText().toString();
            if (text != null && text.length() > 0) {
                texts.add(text);
            }
        }
        return texts;
    }

    /** The text views and web views shown in the view, in drawing order. */
    private static void collect(View view, List<View> into) {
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
}
