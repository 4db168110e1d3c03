package androidx.recyclerview.widget;

import android.app.KeyguardManager;
import android.content.Context;

import app.map.DataSourceOperation;

import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.core.OtmlDataSource;
import com.lorrinor.otml.util.LockScreenType;

import java.util.Iterator;

/**
 * Removes every child of the data sources a traversal reaches.
 */
public final class r1_2 implements DataSourceOperation
{
    @Override
    public void apply(OtmlDataSource parent, Iterator<OtmlDataSource> it, OtmlDataSource subject)
    {
        // Only the subject's own children are cleared; parent and iterator are left as they are.
        OtmlDataSource.getElements(subject).clear();
    }

    /** Whether the device has a secure lock screen (PIN, pattern, password). */
    public static LockScreenType.BooleanUnknown l()
    {
        try {
            KeyguardManager keyguard = (KeyguardManager) OtmlApplication.getContext().getSystemService(Context.KEYGUARD_SERVICE);
            return keyguard.isDeviceSecure() ? LockScreenType.BooleanUnknown.TRUE : LockScreenType.BooleanUnknown.FALSE;
        } catch (Exception e) {
            return LockScreenType.BooleanUnknown.UNKNOWN;
        }
    }
}
