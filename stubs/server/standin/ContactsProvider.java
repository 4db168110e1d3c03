package standin;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stands in for the device's contacts provider (authority com.android.contacts), which Robolectric
 * lacks: every contact is a set of rows of one SQLite data table (its structured name, phones,
 * emails and postal addresses), read through the URIs that ContactsContract names. As on a device,
 * reading needs READ_CONTACTS, except the one row that a picker handed back. add() saves a contact
 * as the contacts app does.
 */
public final class ContactsProvider extends ContentProvider {

    private static final String DIGITS = "replace(replace(replace(replace(replace(data1, ' ', ''), '-', ''), '(', ''), ')', ''), '+', '')";

    private static final AtomicLong CONTACTS = new AtomicLong();

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, mimetype TEXT,"
                + " display_name TEXT, is_primary INTEGER DEFAULT 0, photo_uri TEXT, data1 TEXT, data2 TEXT, data3 TEXT,"
                + " data4 TEXT, data5 TEXT, data6 TEXT, data7 TEXT, data8 TEXT, data9 TEXT, data10 TEXT)");
        db.execSQL("CREATE VIEW contacts AS SELECT contact_id AS _id, display_name, MAX(photo_uri) AS photo_uri,"
                + " MAX(mimetype = '" + Phone.CONTENT_ITEM_TYPE + "') AS has_phone_number FROM data GROUP BY contact_id");
        db.execSQL("CREATE VIEW phones AS SELECT * FROM data WHERE mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'");
        db.execSQL("CREATE VIEW emails AS SELECT * FROM data WHERE mimetype = '" + Email.CONTENT_ITEM_TYPE + "'");
        db.execSQL("CREATE VIEW postals AS SELECT * FROM data WHERE mimetype = '" + StructuredPostal.CONTENT_ITEM_TYPE + "'");
        db.execSQL("CREATE VIEW phone_lookup AS SELECT contact_id AS _id, display_name, data1 AS number, " + DIGITS
                + " AS digits FROM phones");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        String last = path.get(path.size() - 1);
        boolean item = path.size() > 1 && last.matches("\\d+") && "data".equals(path.get(0));
        if (!item && getContext().checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Permission Denial: reading contacts requires " + Manifest.permission.READ_CONTACTS);
        }
        String table;
        if ("phone_lookup".equals(path.get(0))) {
            // a number matches a stored one when the digits of either end with the other's
            String digits = last.replaceAll("\\D", "");
            return db.query("phone_lookup", projection, "digits LIKE '%' || ? OR ? LIKE '%' || digits",
                    new String[] {digits, digits}, null, null, sortOrder);
        } else if ("contacts".equals(path.get(0))) {
            table = "contacts";
        } else if (path.size() > 1 && !item) {
            table = last;
        } else {
            table = path.size() > 2 ? path.get(1) : "data";
        }
        if (item) {
            selection = "_id = ?";
            selectionArgs = new String[] {last};
        }
        return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts into the data table whatever the URI, with no WRITE_CONTACTS check, unlike the
        // device's provider, which requires that permission.
        return ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, db.insert("data", null, values));
    }

    /** Saves a contact with a mobile phone, as the contacts app does, and returns its phone's row. */
    public static Uri add(ContentResolver resolver, String name, String number) {
        long contact = CONTACTS.incrementAndGet();
        ContentValues values = new ContentValues();
        values.put("contact_id", contact);
        values.put("display_name", name);
        values.put("mimetype", StructuredName.CONTENT_ITEM_TYPE);
        values.put("data1", name);
        String[] parts = name.split(" ", 2);
        values.put("data2", parts[0]);
        values.put("data3", parts.length > 1 ? parts[1] : null);
        resolver.insert(ContactsContract.Data.CONTENT_URI, values);
        values.clear();
        values.put("contact_id", contact);
        values.put("display_name", name);
        values.put("mimetype", Phone.CONTENT_ITEM_TYPE);
        values.put("is_primary", 1);
        values.put("data1", number);
        values.put("data2", String.valueOf(Phone.TYPE_MOBILE));
        return resolver.insert(ContactsContract.Data.CONTENT_URI, values);
    }

    @Override
    public String getType(Uri uri) {
        // Null in this stub; the device's provider gives a MIME type for contacts URIs.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletes nothing in this stub, unlike the device's provider, which removes matching rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Likewise changes nothing here.
        return 0;
    }
}
