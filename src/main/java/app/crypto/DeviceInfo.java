/*
 * The static initializer concatenates Build.FINGERPRINT with Build.SERIAL when reflection can read
 * it, then encodes the result as UTF-8. The public seed is set to 0 there.
 */
package app.crypto;

import android.os.Build;

import java.io.UnsupportedEncodingException;

public final class DeviceInfo {
    public static final int seed;

    static {
        seed = 0;
        StringBuilder builder = new StringBuilder();
        String value = Build.FINGERPRINT;
        if (value != null) {
            builder.append(value);
        }

        value = null;

        try {
            // SERIAL is read reflectively. Any failure leaves value null, so the serial is simply
            // omitted from the string.
            value = (String)Build.class.getField("SERIAL").get((Object)null);
        } catch (Exception ignored) {
            ;
        }

        if (value != null) {
            builder.append(value);
        }

        try {
            builder.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UTF-8 encoding not supported");
        }
    }
}
