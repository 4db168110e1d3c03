package mapapi;

import android.database.Cursor;
import android.net.Uri;

/**
 * A query against a content provider, released with close.
 */
public interface CursorQuery {
    Cursor query(Uri uri, String[] projection, String[] selectionArgs);

    /**
     * Call once no more queries will be made through this object.
     */
    void close();
}
