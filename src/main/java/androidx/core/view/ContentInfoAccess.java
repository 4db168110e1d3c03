package androidx.core.view;

import android.content.ClipData;
import android.view.ContentInfo;

/**
 * Read access to a ContentInfo: its clip (a), flags (c), the platform object (d) and source (e).
 */
public interface ContentInfoAccess {

    ClipData a();

    int c();

    /**
     * The platform ContentInfo class exists only from API 31.
     */
    ContentInfo d();

    int e();
}
