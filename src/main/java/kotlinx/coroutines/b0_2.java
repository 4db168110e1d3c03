package kotlinx.coroutines;

import android.os.Bundle;

import com.lorrinor.otml.resourcedownloader.NameResourceIdentifier;
import com.lorrinor.otml.util.StringPredicate;

import java.util.function.Function;

/**
 * The "bollettino" (Italian postal payment slip) barcode filter, the key to resource name mapping,
 * and small string helpers.
 */
public final class b0_2 implements StringPredicate, Function<String, NameResourceIdentifier> {

    /**
     * A payment slip code: 50 digits, "18" + 18-digit slip code, "12" + 12-digit account, "10" +
     * 10-digit amount in cents, "3" + 3-digit slip type.
     */
    public boolean a(String code) {
        // Length first, so the later checks at 20, 34 and 46 stay in range.
        if (code == null || code.length() != 50) {
            return false;
        }
        for (int i = 0; i < code.length(); i++) {
            char c = code.charAt(i);
            // Only ASCII digits; Character.isDigit would also pass digits of other scripts.
            if (c < '0' || c > '9') {
                return false;
            }
        }
        // Field starts: 2+18 = 20, 20+2+12 = 34, 34+2+10 = 46, and 46+1+3 ends at 50.
        return code.startsWith("18") && code.startsWith("12", 20) && code.startsWith("10", 34)
                && code.charAt(46) == '3';
    }

    @Override
    public boolean matches(String value) {
        return a(value);
    }

    @Override
    public NameResourceIdentifier apply(String key) {
        return new NameResourceIdentifier(key, null);
    }

    /**
     * The string under key, or def when the bundle is null or has no value for it.
     */
    public static String l(String key, String def, Bundle bundle) {
        if (bundle == null) {
            return def;
        }
        String value = bundle.getString(key);
        // A key stored with a null value also yields def.
        return value != null ? value : def;
    }

    /**
     * The identity hash of the object in hex, as in Object.toString.
     */
    public static String i(Object o) {
        return Integer.toHexString(System.identityHashCode(o));
    }
}
