package androidx.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;

import androidx.datastore.preferences.protobuf.EncryptedFileStore;

import com.jalrevel.mobiletoken.util.MtBrokenException;
import com.lorrinor.mp.android.util.IndentingWriter;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.util.OtmlUtils;
import com.lorrinor.otml.util.PaymentSlipBean;
import com.lorrinor.otml.util.ScrollToViewRunnable;
import com.lorrinor.otml.util.TriggerListener;
import com.lorrinor.otml.util.ViewPredicate;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Predicate;

import token.MobileTokenService;

/**
 * Static helpers of the OTML runtime: sizes and screen, parameters, colours, views, images, files,
 * text and bytes, and the mobile token state (kept in {@link MobileTokenService}). An instance is
 * a file-name filter.
 */
public final class h0_2 implements Predicate<String> {

    /** Kind 0: a predicate that accepts stored resource file names (".r.sav"). */
    public final int kind;

    public h0_2(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean test(String fileName) {
        switch (kind) {
            case 0:
                // Only the ending is checked, and the check is case-sensitive; null is rejected.
                return fileName != null && fileName.endsWith(".r.sav");
            default:
                // Any kind other than 0 fails on the first test call, not at construction.
                throw new IllegalStateException("kind " + kind);
        }
    }

    // ---------------------------------------------------------------- screen and sizes

    private static DisplayMetrics metrics() {
        // Uses the application context's resources, not an activity's.
        return OtmlApplication.getContext().getResources().getDisplayMetrics();
    }

    /** Density-independent pixels to pixels, rounded. */
    public static int F(float dp) {
        // Example: 10dp at density 2.75 is 27.5, which rounds to 28 pixels.
        return Math.round(dp * metrics().density);
    }

    /** Screen width in pixels. */
    public static int L() {
        return metrics().widthPixels;
    }

    /** Screen height in pixels. */
    public static int J() {
        return metrics().heightPixels;
    }

    /** Screen height in the display's natural orientation. */
    public static int K() {
        WindowManager wm = (WindowManager) OtmlApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int rotation = display.getRotation();
        // In 90 or 270 degree rotation, the current width is the natural height.
        return rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270 ? dm.widthPixels : dm.heightPixels;
    }

    public static boolean Q() {
        Configuration config = OtmlApplication.getContext().getResources().getConfiguration();
        // When the orientation is undefined, the screen sizes are compared instead, and a square
        // screen counts as portrait.
        if (config.orientation == Configuration.ORIENTATION_UNDEFINED) {
            return J() >= L();
        }
        return config.orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    // ---------------------------------------------------------------- parameters and parsing

    /** Whether the bundle holds the key. */
    public static boolean i(Bundle bundle, String key) {
        return bundle != null && bundle.containsKey(key);
    }

    public static String x(String key, String def, Bundle bundle) {
        if (bundle == null) {
            return def;
        }
        // Any stored type is read through toString, so a stored int 5 gives "5".
        Object value = bundle.get(key);
        return value == null ? def : value.toString();
    }

    public static boolean v(String key, Bundle bundle, boolean def) {
        // A Boolean is used as is. Any other value goes through T, so "no" or 2 give false rather
        // than def.
        Object value = bundle == null ? null : bundle.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value == null ? def : T(value.toString());
    }

    public static int w(String key, int def, Bundle bundle) {
        Object value = bundle == null ? null : bundle.get(key);
        // A Number is truncated by intValue, so 2.9 gives 2. Text that does not parse gives def.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return value == null ? def : W(def, value.toString());
    }

    /** The integer in text, or def when it is missing or not a number. */
    public static int W(int def, String text) {
        if (text == null) {
            return def;
        }
        try {
            // The text is trimmed first, so " 42 " gives 42. "4.2" and values outside int range
            // give def.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static Double V(String text, Double def) {
        if (text == null) {
            return def;
        }
        try {
            // Double.valueOf also accepts "NaN", "Infinity" and a trailing d or f.
            return Double.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** "true", "yes", "on" and "1" (any case) are true. */
    public static boolean T(String text) {
        if (text == null) {
            return false;
        }
        // Locale.US keeps case folding independent of the device locale.
        String s = text.trim().toLowerCase(Locale.US);
        return s.equals("true") || s.equals("yes") || s.equals("on") || s.equals("1");
    }

    /** Counts the arguments that are not null. */
    public static int k(Object... values) {
        int count = 0;
        for (Object value : values) {
            if (value != null) {
                count++;
            }
        }
        return count;
    }

    /** A query parameter of the uri, or null. */
    public static String H(Uri uri, String key) {
        // Opaque uris such as "mailto:x" have no query part, and getQueryParameter throws on them.
        return uri == null || uri.isOpaque() ? null : uri.getQueryParameter(key);
    }

    /** The query parameters of a url ("...?a=1&b=2"), decoded, in order. */
    public static Map<String, String> k0(String url) {
        Map<String, String> map = new LinkedHashMap<>();
        if (url == null) {
            return map;
        }
        int q = url.indexOf('?');
        // Without a '?' the whole text is read as the query, so "a=1&b=2" works too.
        String query = q >= 0 ? url.substring(q + 1) : url;
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        // A repeated name keeps its last value but its first position, since LinkedHashMap keeps
        // the order of first insertion.
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq >= 0 ? pair.substring(0, eq) : pair;
            // A pair without '=' maps its name to the empty string.
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            try {
                // URLDecoder turns '+' into a space. A malformed '%' escape throws
                // IllegalArgumentException out of this method.
                map.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this branch is not reached.
                throw new IllegalStateException(e);
            }
        }
        return map;
    }

    /** Writes the bundle, one "key=value" a line, nested bundles indented. */
    public static void q(Bundle bundle, IndentingWriter writer) {
        if (bundle == null) {
            writer.println("null");
            return;
        }
        writer.println("{");
        writer.indent();
        // Sorting the keys makes the output the same for the same bundle.
        for (String key : new TreeSet<>(bundle.keySet())) {
            Object value = bundle.get(key);
            if (value instanceof Bundle) {
                // print rather than println, so the nested "{" stays on the "key=" line.
                writer.print(key + "=");
                q((Bundle) value, writer);
            } else {
                writer.println(key + "=" + value);
            }
        }
        writer.unindent();
        writer.println("}");
    }

    /** Coordinate text in Locale.US, up to six decimals. */
    public static String t(double value) {
        // Locale.US keeps '.' as the decimal separator. Example: 3 gives "3.0" and 45.5 gives
        // "45.5"; digits past the sixth decimal are rounded away.
        return new DecimalFormat("0.0#####", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }

    // ---------------------------------------------------------------- colours

    /**
     * Colour from "#RRGGBB", "#AARRGGBB", "RRGGBB", "AARRGGBB", "RRGGBB.alpha" (alpha in percent,
     * "000000.100") or a colour name; null when the text is none of these.
     */
    public static Integer X(String text) {
        if (text == null) {
            return null;
        }
        String s = text.trim();
        try {
            // The alpha suffix is cut off before the '#' check, so "#000000.50" and "000000.50"
            // both work.
            int dot = s.indexOf('.');
            int alpha = -1;
            if (dot >= 0) {
                // The percent is clamped to 0-100. A non-number after the dot throws
                // NumberFormatException, which is an IllegalArgumentException, so it ends in null
                // below.
                alpha = Math.max(0, Math.min(100, Integer.parseInt(s.substring(dot + 1))));
                s = s.substring(0, dot);
            }
            if (s.startsWith("#")) {
                s = s.substring(1);
            }
            int color;
            if (s.matches("[0-9a-fA-F]{6}")) {
                // Six digits get full opacity.
                color = 0xFF000000 | Integer.parseInt(s, 16);
            } else if (s.matches("[0-9a-fA-F]{8}")) {
                // Parsed as a long because values like "FF000000" exceed int range; the cast keeps
                // the low 32 bits.
                color = (int) Long.parseLong(s, 16);
            } else {
                // Handles colour names; unknown text throws IllegalArgumentException, which gives
                // null.
                color = Color.parseColor(s);
            }
            if (alpha >= 0) {
                // Example: alpha 50 gives 50 * 255 / 100 = 127.5, which rounds to 128, so the top
                // byte is 0x80.
                color = (color & 0x00FFFFFF) | (Math.round(alpha * 255 / 100f) << 24);
            }
            return color;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** A colour drawable that remembers its colour, or null when the text is no colour. */
    public static OtmlUtils.OtmlColorDrawable U(String text) {
        Integer color = X(text);
        return color == null ? null : new OtmlUtils.OtmlColorDrawable(color);
    }

    // ---------------------------------------------------------------- views and threads

    /** Fails when the condition (e.g. "on the main thread") does not hold. */
    public static void h(boolean condition) {
        if (!condition) {
            throw new IllegalStateException("Assertion failed: not on the expected thread");
        }
    }

    /** The nearest ancestor of view that is of the type, or null. */
    public static View G(View view, Class<?> type) {
        ViewParent parent = view == null ? null : view.getParent();
        while (parent != null) {
            if (type.isInstance(parent)) {
                return (View) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    /** Top of anchor relative to target, one of its ancestors. */
    public static int I(View anchor, View target) {
        // Adds each top and subtracts each parent's scroll on the way up. If target is not an
        // ancestor, the sum runs all the way to the root.
        int y = 0;
        View view = anchor;
        while (view != null && view != target) {
            y += view.getTop();
            ViewParent parent = view.getParent();
            // The target's own scroll is left out, so the result is in the target's content
            // coordinates.
            if (parent instanceof View && parent != target) {
                y -= ((View) parent).getScrollY();
            }
            view = parent instanceof View ? (View) parent : null;
        }
        return y;
    }

    /** Scrolls the scroll view, once laid out, so that view is visible. */
    public static void f0(View view, ScrollView scrollView, boolean smooth) {
        if (view == null || scrollView == null) {
            return;
        }
        // The scroll view's single child is the content; an empty scroll view is measured against
        // itself.
        View content = scrollView.getChildCount() > 0 ? scrollView.getChildAt(0) : scrollView;
        // Posting runs the scroll after the pending layout pass, when the positions are known.
        scrollView.post(new ScrollToViewRunnable(view, content, scrollView, smooth));
    }

    /** Adds to out every view in the tree of root (root too) that the filter accepts. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void s(View root, List out, ViewPredicate filter) {
        if (root == null) {
            return;
        }
        // Pre-order: a parent is added before its children.
        if (filter.test(root)) {
            out.add(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int n = 0; n < group.getChildCount(); n++) {
                s(group.getChildAt(n), out, filter);
            }
        }
    }

    /** Hides the soft keyboard of the activity. */
    public static void P(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        // With no focused view, the decor view's window token still identifies the window.
        View view = focus != null ? focus : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Shows an indeterminate progress dialog. */
    public static Dialog j0(Context context, CharSequence title, CharSequence message, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        return ProgressDialog.show(context, title, message, true, cancelable, cancelListener);
    }

    /** The listener of the component named by the "delegate" parameter, or null. */
    public static TriggerListener C(OtmlParameterResolver resolver, Bundle parameters) {
        return D(resolver, parameters == null ? null : parameters.getString("delegate"));
    }

    /** The listener of the component with the id, or null. */
    public static TriggerListener D(OtmlParameterResolver resolver, String componentId) {
        if (componentId == null || resolver == null || resolver.activity == null) {
            return null;
        }
        try {
            return resolver.activity.findComponentById(componentId);
        } catch (RuntimeException e) {
            // no main component yet
            return null;
        }
    }

    // ---------------------------------------------------------------- app and permissions

    public static boolean O(String permission) {
        Context context = OtmlApplication.getContext();
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    /** The app's version code, 0 when it cannot be read. */
    @SuppressWarnings("deprecation")
    public static int A(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // From API 28 the version code is a long; the cast keeps its low 32 bits.
            return Build.VERSION.SDK_INT >= 28 ? (int) info.getLongVersionCode() : info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- images

    /**
     * Scales the bitmap to scaleWidth (keeping its ratio), then crops cropWidth x cropHeight around
     * the centre given in percent of the width and height; -1 leaves a step out (or centres).
     * Always returns a new bitmap.
     */
    public static Bitmap Y(Bitmap bitmap, int scaleWidth, int cropWidth, int cropHeight, int cropCenterX,
            int cropCenterY) {
        Bitmap scaled = bitmap;
        // Scales only when a positive width differs from the current one; -1 or 0 keeps the size.
        if (scaleWidth > 0 && scaleWidth != bitmap.getWidth()) {
            // Example: 800x600 scaled to width 400 gives height 300. The height is never below 1
            // pixel.
            int height = Math.max(1, Math.round(bitmap.getHeight() * (scaleWidth / (float) bitmap.getWidth())));
            scaled = Bitmap.createScaledBitmap(bitmap, scaleWidth, height, true);
        }
        int w = scaled.getWidth();
        int h = scaled.getHeight();
        int cw = cropWidth > 0 ? Math.min(cropWidth, w) : w;
        int ch = cropHeight > 0 ? Math.min(cropHeight, h) : h;
        // The centre is given in percent, and -1 means 50. Example: width 400 at 25 gives x 100.
        int cx = Math.round(w * (cropCenterX >= 0 ? cropCenterX : 50) / 100f);
        int cy = Math.round(h * (cropCenterY >= 0 ? cropCenterY : 50) / 100f);
        int left = Math.max(0, Math.min(w - cw, cx - cw / 2));
        int top = Math.max(0, Math.min(h - ch, cy - ch / 2));
        Bitmap result = Bitmap.createBitmap(scaled, left, top, cw, ch);
        // The scaled copy is recycled only when it is neither the input nor the result, because
        // createBitmap can hand back its source unchanged.
        if (scaled != bitmap && scaled != result) {
            scaled.recycle();
        }
        if (result == bitmap) {
            // When createBitmap returned the input itself, a copy keeps the promise of a new
            // bitmap. A null config falls back to ARGB_8888.
            result = bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
        }
        return result;
    }

    /** JPEG bytes at the quality (0-100; anything else gives 70). */
    public static byte[] q0(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality >= 0 && quality <= 100 ? quality : 70, out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- files and text

    /** The extension of the file name without the dot, or "" when it has none. */
    public static String E(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        int slash = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
        // The dot must come at least one character after the last separator and must not end the
        // name, so ".profile", "a." and "dir.x/file" all give "".
        return dot > slash + 1 && dot < fileName.length() - 1 ? fileName.substring(dot + 1) : "";
    }

    /** A name not yet taken in dir: name itself, else "base-1.ext", "base-2.ext", ... */
    public static String j(File dir, String name) {
        if (!new File(dir, name).exists()) {
            return name;
        }
        String ext = E(name);
        // Example: if "scan.jpg" is taken, the tries are "scan-1.jpg", then "scan-2.jpg", and so
        // on.
        String base = ext.isEmpty() ? name : name.substring(0, name.length() - ext.length() - 1);
        String suffix = ext.isEmpty() ? "" : "." + ext;
        // Loops until a free name is found. Nothing is created here, so the name is only known to
        // be free at the moment it is checked.
        for (int n = 1; ; n++) {
            String candidate = base + "-" + n + suffix;
            if (!new File(dir, candidate).exists()) {
                return candidate;
            }
        }
    }

    /** Text for logs: long text is cut at 512 characters. */
    public static String f(String text) {
        if (text == null) {
            return "null";
        }
        // Example of a cut result: the first 512 characters followed by "...(2000 chars)".
        return text.length() <= 512 ? text : text.substring(0, 512) + "...(" + text.length() + " chars)";
    }

    /** The exception and its stack trace as text. */
    public static String M(Throwable e) {
        if (e == null) {
            return "null";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /**
     * A postal payment slip read from its barcode: fields each led by their length (2 digits for
     * the slip code, account and amount in cents, 1 digit for the type), e.g.
     * "18" + 18 digits, "12" + 12, "10" + 10, "3" + "896". The account loses its leading zeros
     * (trimmedFullyNumeric tells whether it had any); the amount is given in euros ("12.34").
     */
    public static PaymentSlipBean S(String text) {
        PaymentSlipBean bean = new PaymentSlipBean();
        // Null reads as empty text, which leaves every field null.
        String s = text == null ? "" : text.trim();
        // A one-element array, so that field can advance the shared position.
        int[] pos = {0};
        bean.slipCode = field(s, pos, 2);
        String account = field(s, pos, 2);
        if (account != null) {
            // Strips leading zeros but keeps the last character, so "000" gives "0".
            String trimmed = account.replaceFirst("^0+(?=.)", "");
            bean.trimmedFullyNumeric = !trimmed.equals(account);
            account = trimmed;
        }
        bean.accountNumber = account;
        String amount = field(s, pos, 2);
        // Amounts that are not all digits are kept as read.
        if (amount != null && amount.matches("[0-9]+")) {
            // Cents to euros: "1234" gives "12.34" and "5" gives "0.05".
            amount = new BigDecimal(amount).movePointLeft(2).toPlainString();
        }
        bean.amount = amount;
        bean.slipType = field(s, pos, 1);
        return bean;
    }

    private static String field(String s, int[] pos, int lengthDigits) {
        int p = pos[0];
        // A short or malformed field gives null and leaves the position unchanged.
        if (p + lengthDigits > s.length()) {
            return null;
        }
        int length;
        try {
            length = Integer.parseInt(s.substring(p, p + lengthDigits));
        } catch (NumberFormatException e) {
            return null;
        }
        p += lengthDigits;
        // A length larger than the text that remains gives null.
        if (p + length > s.length()) {
            return null;
        }
        pos[0] = p + length;
        return s.substring(p, p + length);
    }

    // ---------------------------------------------------------------- bytes

    public static byte[] z(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    public static String R(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** Lowercase hex. */
    public static String p0(byte[] bytes) {
        return bytes == null ? "null" : MobileTokenService.toHex(bytes);
    }

    /** Base64 of the bytes with the android.util.Base64 flags given. */
    public static String o0(int flags, byte[] bytes) {
        return android.util.Base64.encodeToString(bytes, flags);
    }

    public static byte[] y(int value) {
        return MobileTokenService.intBytes(value);
    }

    /** Java serialization of the value. */
    public static byte[] g0(Object value) throws IOException {
        return MobileTokenService.serialize(value);
    }

    /** Security level bits as letters: P pin, D, T, S, F; "-" for none. */
    public static String o(int level) {
        StringBuilder sb = new StringBuilder();
        char[] letters = {'P', 'D', 'T', 'S', 'F'};
        for (int n = 0; n < letters.length; n++) {
            // Bit 0 is P and bit 4 is F; higher bits are ignored. Example: level 5 gives "PT".
            if ((level & (1 << n)) != 0) {
                sb.append(letters[n]);
            }
        }
        return sb.length() == 0 ? "-" : sb.toString();
    }

    // ---------------------------------------------------------------- mobile token state

    /** The encrypted token store of the user. */
    public static EncryptedFileStore l(int userId) {
        return MobileTokenService.store(userId);
    }

    public static String u() throws MtBrokenException {
        return MobileTokenService.activationId();
    }

    public static String b0() throws MtBrokenException {
        return MobileTokenService.challengesId();
    }

    public static String B() {
        return MobileTokenService.deviceFingerprint();
    }

    public static int N() {
        return MobileTokenService.status();
    }

    public static boolean h0(int status) throws MtBrokenException {
        return MobileTokenService.setStatus(status);
    }

    public static byte[][] a0() throws MtBrokenException {
        return MobileTokenService.challenges();
    }

    public static int c0() {
        return MobileTokenService.challengeIndex();
    }

    public static void r0() {
        MobileTokenService.commit();
    }
}
