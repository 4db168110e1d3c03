package logging;

import com.lorrinor.mp.android.util.log.Log;

import java.util.EnumSet;

/**
 * The log areas that are switched on; all of them until the app removes some.
 */
public final class LogGate {

    /**
     * allOf also turns on aspects added later; EnumSet is unsynchronized, so guard changes.
     */
    public static final EnumSet<Log.Aspect> aspects = EnumSet.allOf(Log.Aspect.class);

    private LogGate() {
    }

    public static boolean isEnabled(Log.Aspect aspect) {
        return aspects.contains(aspect);
    }
}
