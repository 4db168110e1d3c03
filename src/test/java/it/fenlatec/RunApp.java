package it.fenlatec;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lorrinor.otml.OtmlActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Runs the app as a person would, on Robolectric: the content stand-in serves the folder given as
 * the first argument (default stubs/content), the launcher activity starts, and once the first
 * screen shows, lines from standard input drive it: screen (print the shown texts and write
 * target/screen-N.png, and the text of a toast shown since), tap TEXT-or-ID, swipe TEXT-or-ID DX DY,
 * type ID TEXT, back, wait MS, quit. tap takes a component's id, a header view's id (help_image,
 * free_image; back_button is the header's back button), a shown text or an options menu entry; it
 * and swipe touch the view's centre, in the activity or in a dialog or popup over it.
 */
public final class RunApp {

    public static void main(String[] args) {
        // a property, as the session runs in Robolectric's own class loader
        System.setProperty("fenlatec.run.content", args.length > 0 ? args[0] : "stubs/content");
        Result result = new JUnitCore().run(Session.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        // The exit code is 0 only when the session passed. Failure traces go to standard error.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static final class Session {

        private final AppHost host = new AppHost();
        private int shots;

        @BeforeClass
        public static void serve() throws Exception {
            AppHost.serve(new File(System.getProperty("fenlatec.run.content", "stubs/content")));
        }

        @Test
        public void run() throws Exception {
            host.launch();
            // The first screen gets 30 seconds of wall-clock time before the run fails with the
            // texts shown so far.
            long end = System.currentTimeMillis() + 30000;
            // The first screen counts as shown once the top activity is an OtmlActivity whose main
            // component is set.
            while (!(host.top() instanceof OtmlActivity && ((OtmlActivity) host.top()).getMainComponent() != null)) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("no first screen; shown: " + host.visibleTexts());
                }
                host.run(10);
                Thread.sleep(5);
            }
            host.run(300);
            print();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            for (String line; (line = in.readLine()) != null; ) {
                // The limit of 3 keeps the text of "type ID TEXT" whole, spaces included. Commands
                // taking a text or file use the rest of the trimmed line instead: substring(4)
                // drops "tap" plus one character, substring(6) drops "camera" or "intent" plus
                // one.
                String[] words = line.trim().split("\\s+", 3);
                try {
                    switch (words[0]) {
                        case "screen": print(); shot(); break;
                        case "tap": host.tap(line.trim().substring(4).trim()); print(); break;
                        case "type": host.type(words[1], words.length > 2 ? words[2] : ""); print(); break;
                        case "swipe": swipe(line.trim().substring(5).trim()); print(); break;
                        case "back": host.back(); print(); break;
                        case "wait": host.pass(Long.parseLong(words[1])); print(); break;
                        case "server": AppHost.server(!"off".equals(words[1])); System.out.println("  content server " + words[1]); break;
                        case "traces": AppHost.printTraces(); break;
                        case "pick": System.out.println("  " + host.pick(line.trim().substring(4).trim())); print(); break;
                        case "camera": System.out.println("  " + AppHost.camera(line.trim().substring(6).trim())); break;
                        case "intent": System.out.println("  " + host.intent(line.trim().substring(6).trim())); print(); break;
                        case "finger": host.finger(words[1]); print(); break;
                        case "quit": return;
                        // A blank line trims and splits to [""], so it does nothing.
                        case "": break;
                        default: System.out.println("? screen | tap TEXT-or-ID | swipe TEXT-or-ID DX DY | type ID TEXT | back | wait MS | pick FILE-or-NAME:NUMBER | intent WHAT | finger ok|bad|cancel|enrol | camera FILE | server on|off | traces | quit");
                    }
                } catch (AssertionError | RuntimeException e) {
                    System.out.println("! " + e.getMessage());
                }
                // The loop keeps reading after the app closes.
                if (host.top() == null) {
                    // an intent (a link, a notification's tap) can open it again
                    System.out.println("(the app has closed)");
                }
            }
        }

        private void print() {
            Activity top = host.top();
            System.out.println("== " + (top == null ? "-" : top.getClass().getSimpleName()));
            for (String text : host.visibleTexts()) {
                System.out.println("  " + text);
            }
            String toast = host.newToast();
            if (toast != null) {
                System.out.println("  (toast) " + toast);
            }
        }

        /** swipe TEXT-or-ID DX DY: the last two words are the move in pixels. */
        private void swipe(String args) throws Exception {
            String[] words = args.split("\\s+");
            // The last two words are DX and DY and everything before them is the target. For
            // example, "Next page 0 -300" gives target "Next page", DX 0 and DY -300. With fewer
            // than two words, copyOf gets a negative length and throws.
            int n = words.length;
            host.swipe(String.join(" ", java.util.Arrays.copyOf(words, n - 2)),
                    Integer.parseInt(words[n - 2]), Integer.parseInt(words[n - 1]));
        }

        private void shot() throws Exception {
            // With no activity on top this throws a NullPointerException, which is reported as "!
            // ...".
            View view = host.top().getWindow().getDecorView();
            // createBitmap rejects a zero width or height, so a view that hasn't been laid out
            // still gets a 1×1 bitmap.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // the activity, then the dialogs and popups over it where they are
            for (View window : host.windows()) {
                int[] at = new int[2];
                window.getLocationOnScreen(at);
                canvas.save();
                canvas.translate(at[0], at[1]);
                window.draw(canvas);
                canvas.restore();
            }
            // Numbering starts at screen-1.png in each session, so a new run overwrites the
            // previous run's files.
            File file = new File("target", "screen-" + (++shots) + ".png");
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  [" + file.getPath() + "]");
        }
    }
}
