/*
 * Reads the device contacts on a background thread and writes the chosen fields of each kept
 * contact as child nodes under a data-source path. doInBackground first turns two
 * semicolon-separated lists into flags on the shared ContactFilter. One list names the fields to
 * output and the other names the fields a contact must have. It then queries the contacts table
 * and, for each contact, only the extra tables those flags need. Contacts failing a requirement
 * are dropped, the rest are optionally sorted and each becomes one node. onPostExecute then fires
 * a completion event on the main thread.
 */
package com.lorrinor.otml.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;

import androidx.core.app.DataSourceChildren;

import app.map.PropertyPath;

import com.lorrinor.otml.NavigationManager;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.OtmlEventHub;
import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.core.OtmlDataSource;
import keys.KeyBuilder;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * AsyncTask whose inputs arrive as one positional Object array; no progress is published, and the
 * Boolean result is handed on to the superclass in onPostExecute.
 */
public final class ContactLoadTask extends AsyncTask<Object, Object, Boolean> {
    /**
     * Filter shared with every Contact this task builds. doInBackground only ever sets its flags
     * to true and never clears them, so reusing one filter across tasks keeps flags switched on by
     * earlier field lists.
     */
    public final ContactFilter options;

    /**
     * The filter is stored by reference, so the caller's object receives every flag this task
     * sets.
     */
    public ContactLoadTask(ContactFilter paramContactFilter) {
        this.options = paramContactFilter;
    }

    /**
     * Runs off the main thread. It parses the field, requirement and sort strings, collects the
     * matching contacts and writes them under the target path. It returns true on every path that
     * completes, including when the contacts query yields nothing.
     */
    @Override
    public final Boolean doInBackground(Object[] paramArrayOfObject) {
        // Arguments by position: 0 is the required-field list, 1 the resolver whose activity
        // supplies the ContentResolver, 2 the output-field list, 3 the target path and 4 the sort
        // spec. A wrong type throws ClassCastException, and fewer than five elements throws
        // ArrayIndexOutOfBoundsException.
        OtmlParameterResolver paramOtmlResolver = (OtmlParameterResolver) paramArrayOfObject[1];
        String requireFields = (String) paramArrayOfObject[0];
        String fields = (String) paramArrayOfObject[2];
        String targetPath = (String) paramArrayOfObject[3];
        String sort2 = (String) paramArrayOfObject[4];

        ContactFilter afilter = this.options;

        ArrayList<Contact> contacts = new ArrayList<>();
        String[] fieldSplit = new String[0];
        String[] requireSplit = new String[0];
        String[] sortSplit;

        // A null or empty list leaves its array empty, so no flags are set from it. "a;b" splits
        // into {"a","b"}, and names matching no branch are ignored by both loops below.
        if (requireFields != null && !requireFields.isEmpty()) {
            requireSplit = requireFields.split(";");
        }

        if (fields != null && !fields.isEmpty()) {
            fieldSplit = fields.split(";");
        }

        // Fields to write into each contact entry
        for (String field : fieldSplit) {
            if (field.equals("firstname")) {
                afilter.wantFirstName = true;
            } else if (field.equals("displayname")) {
                afilter.wantDisplayName = true;
            } else if (field.equals("lastname")) {
                afilter.wantLastName = true;
            } else if (field.equals("middlename")) {
                afilter.wantMiddleName = true;
            } else if (field.equals("prefix")) {
                afilter.wantPrefix = true;
            } else if (field.equals("suffix")) {
                afilter.wantSuffix = true;
            } else if (field.equals("fullname")) {
                afilter.wantFullName = true;
            } else if (field.equals("email")) {
                afilter.wantEmail = true;
            } else if (field.equals("emails")) {
                afilter.wantEmails = true;
            } else if (field.equals("email_all")) {
                afilter.wantEmailAll = true;
            } else if (field.equals("birthday")) {
                afilter.wantBirthday = true;
            } else if (field.equals("address")) {
                afilter.wantAddress = true;
            } else if (field.equals("addressstreet")) {
                afilter.wantStreet = true;
            } else if (field.equals("addresscity")) {
                afilter.wantCity = true;
            } else if (field.equals("addressstate")) {
                afilter.wantState = true;
            } else if (field.equals("addresszip")) {
                afilter.wantZip = true;
            } else if (field.equals("addresscountry")) {
                afilter.wantCountry = true;
            } else if (field.equals("phone_all")) {
                afilter.wantPhoneAll = true;
            } else if (field.equals("phones")) {
                afilter.wantPhones = true;
            } else if (field.equals("phone")) {
                afilter.wantPhone = true;
            } else if (field.equals("phonemobile")) {
                afilter.wantMobile = true;
            } else if (field.equals("phonefax")) {
                afilter.wantFax = true;
            } else if (field.startsWith("image")) {
                afilter.wantImage = true;
                // Plain "image" (length 5) keeps the filter's current imageSize. A longer field
                // has "image_" removed and the rest parsed, so "image_64" sets 64. A field like
                // "image64" or "image_x" leaves non-numeric text, and parseInt throws
                // NumberFormatException out of the task.
                if (field.length() > 5) {
                    afilter.imageSize = Integer.parseInt(field.replace("image_", ""));
                }
            } else if (field.equals("photouri")) {
                afilter.wantPhotoUri = true;
            } else if (field.equals("initials")) {
                // initials are detected through containsField below
            }
        }

        // Fields a contact must have to be listed
        for (String str : requireSplit) {
            // Same names as the output loop, but "image" and "photouri" match by prefix here.
            // Requirement flags only decide which contacts are dropped and add no output of their
            // own.
            if (str.equals("firstname")) {
                afilter.requireFirstName = true;
            } else if (str.equals("displayname")) {
                afilter.requireDisplayName = true;
            } else if (str.equals("lastname")) {
                afilter.requireLastName = true;
            } else if (str.equals("middlename")) {
                afilter.requireMiddleName = true;
            } else if (str.equals("prefix")) {
                afilter.requirePrefix = true;
            } else if (str.equals("suffix")) {
                afilter.requireSuffix = true;
            } else if (str.equals("fullname")) {
                afilter.requireFullName = true;
            } else if (str.equals("email")) {
                afilter.requireEmail = true;
            } else if (str.equals("emails")) {
                afilter.requireEmails = true;
            } else if (str.equals("email_all")) {
                afilter.requireEmailAll = true;
            } else if (str.equals("birthday")) {
                afilter.requireBirthday = true;
            } else if (str.equals("address")) {
                afilter.requireAddress = true;
            } else if (str.equals("addressstreet")) {
                afilter.requireStreet = true;
            } else if (str.equals("addresscity")) {
                afilter.requireCity = true;
            } else if (str.equals("addressstate")) {
                afilter.requireState = true;
            } else if (str.equals("addresszip")) {
                afilter.requireZip = true;
            } else if (str.equals("addresscountry")) {
                afilter.requireCountry = true;
            } else if (str.equals("phone_all")) {
                afilter.requirePhoneAll = true;
            } else if (str.equals("phones")) {
                afilter.requirePhones = true;
            } else if (str.equals("phone")) {
                afilter.requirePhone = true;
            } else if (str.equals("phonemobile")) {
                afilter.requireMobile = true;
            } else if (str.equals("phonefax")) {
                afilter.requireFax = true;
            } else if (str.startsWith("image")) {
                afilter.requireImage = true;
            } else if (str.startsWith("photouri")) {
                afilter.requirePhotoUri = true;
            }
        }

        Uri CONTACT_URI = ContactsContract.Contacts.CONTENT_URI;
        Uri PHONE_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        Uri EMAIL_URI = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
        Uri DATA_URI = ContactsContract.Data.CONTENT_URI;
        Uri POSTALS_URI = ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI;
        // These load flags decide which extra per-contact queries run and come from the output
        // list only. Names in the requirement list never start a lookup by themselves.
        boolean loadPhones = ContactFilter.containsField(fieldSplit, "phone_all")
                || ContactFilter.containsField(fieldSplit, "phone")
                || ContactFilter.containsField(fieldSplit, "phonemobile")
                || ContactFilter.containsField(fieldSplit, "phonefax")
                || ContactFilter.containsField(fieldSplit, "phones");
        boolean loadNames = ContactFilter.containsField(fieldSplit, "firstname")
                || ContactFilter.containsField(fieldSplit, "lastname")
                || ContactFilter.containsField(fieldSplit, "middlename")
                || ContactFilter.containsField(fieldSplit, "prefix")
                || ContactFilter.containsField(fieldSplit, "suffix")
                || ContactFilter.containsField(fieldSplit, "fullname");
        boolean loadAddresses = ContactFilter.containsField(fieldSplit, "addresscity")
                || ContactFilter.containsField(fieldSplit, "addresscountry")
                || ContactFilter.containsField(fieldSplit, "address")
                || ContactFilter.containsField(fieldSplit, "addressstate")
                || ContactFilter.containsField(fieldSplit, "addressstreet")
                || ContactFilter.containsField(fieldSplit, "addresszip");
        boolean loadEmails = ContactFilter.containsField(fieldSplit, "email")
                || ContactFilter.containsField(fieldSplit, "emails")
                || ContactFilter.containsField(fieldSplit, "email_all");
        // Initials have no filter flag; this local flag drives both computing them per contact and
        // writing them out.
        boolean wantInitials = ContactFilter.containsField(fieldSplit, "initials");

        boolean sortResults = false;
        if (sort2 != null) {
            // A sort spec like "name_desc" is split on underscores. Each token is either "asc",
            // "desc" or the exact name of a ContactFilter.SORT_FIELD_SELECT constant, and valueOf
            // throws IllegalArgumentException for any other token. Order and field are static on
            // ContactFilter, so they carry over into later tasks that give no sort spec.
            sortSplit = sort2.split("_");
            for (int i = 0; i < sortSplit.length; i++) {
                if (sortSplit[i].equals("asc")) {
                    ContactFilter.sortOrder = 0;
                } else if (sortSplit[i].equals("desc")) {
                    ContactFilter.sortOrder = 1;
                } else {
                    // valueOf needs an exact constant name. When several non-order tokens appear,
                    // the last one becomes sortField.
                    ContactFilter.sortField = ContactFilter.SORT_FIELD_SELECT.valueOf(sortSplit[i]);
                }
            }
            if (ContactFilter.sortField != null) {
                sortResults = true;
            }
        }

        // The projection names only columns read later. photo_uri is read under the same
        // image/photouri condition, and has_phone_number only under loadPhones, because
        // getColumnIndex returns -1 for a column left out of the projection.
        List<String> projectionList = new ArrayList<>();
        projectionList.add("_id");
        projectionList.add("display_name");
        if (afilter.wantImage || afilter.wantPhotoUri) {
            projectionList.add("photo_uri");
        }
        if (loadPhones) {
            projectionList.add("has_phone_number");
        }

        String[] projection = projectionList.toArray(new String[projectionList.size()]);
        String selection = null;
        String[] selectionArgs2 = null;
        // Selection and sort order are null, so every contact row comes back in the provider's
        // default order; any ordering is applied later in memory.
        ContentResolver contentResolver = paramOtmlResolver.activity.getContentResolver();
        Cursor cursor = contentResolver.query(CONTACT_URI, projection, selection, selectionArgs2, null);
        // A null cursor or zero rows skips all of the work below. No node is created at the target
        // path, and the task still returns true.
        boolean predicate = cursor != null && cursor.getCount() > 0;
        if (predicate) {
            while (cursor.moveToNext()) {
                // Each row becomes a Contact sharing this task's filter. The _id is stored as
                // lookupKey and later becomes both the node key and its contactid child.
                Contact contact = new Contact(this.options);
                String contactId = cursor.getString(cursor.getColumnIndex("_id"));
                String displayName = cursor.getString(cursor.getColumnIndex("display_name"));
                String photoUri = (afilter.wantImage || afilter.wantPhotoUri) ? cursor.getString(cursor.getColumnIndex("photo_uri")) : null;
                contact.lookupKey = contactId;
                contact.displayName = displayName;
                // The photo URI is kept in the company field and read back from there for the
                // image and photouri outputs.
                contact.company = photoUri;
                boolean addToList = true;
                // When an image or photo URI is required and the row has no photo URI, the contact
                // is dropped at once. addToList then gates every later lookup, so a dropped
                // contact triggers no further queries.
                if ((afilter.requireImage || afilter.requirePhotoUri) && (photoUri == null || photoUri.isEmpty())) {
                    addToList = false;
                }
                int phoneCount = 0;
                if (loadPhones && addToList) {
                    // has_phone_number holds 0 or 1, so phoneCount acts as a flag. A 0 combined
                    // with any phone requirement drops the contact. A 0 without one keeps the
                    // contact but skips the phone query below.
                    phoneCount = Integer.parseInt(cursor.getString(cursor.getColumnIndex("has_phone_number")));
                    if (phoneCount == 0 && (afilter.requirePhoneAll || afilter.requireFax || afilter.requirePhone || afilter.requireMobile || afilter.requirePhones)) {
                        addToList = false;
                    }
                }
                if (loadNames && addToList && displayName != null && !displayName.isEmpty()) {
                    String[] columns = {"contact_id", "data2", "data3", "data4", "data5", "data6"};
                    // Name parts are read from Data rows of this contact whose data1 equals the
                    // display name. The loop reassigns the fields on every row, so with several
                    // matches the last row wins. With no match none of these fields are assigned
                    // here.
                    Cursor nameCursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, columns, "contact_id = ? AND data1 = ?", new String[]{contactId, displayName}, null);
                    while (nameCursor.moveToNext()) {
                        String firstName = nameCursor.getString(nameCursor.getColumnIndex("data2"));
                        String lastName = nameCursor.getString(nameCursor.getColumnIndex("data3"));
                        String organization = nameCursor.getString(nameCursor.getColumnIndex("data4"));
                        String middleName = nameCursor.getString(nameCursor.getColumnIndex("data5"));
                        String prefix = nameCursor.getString(nameCursor.getColumnIndex("data6"));
                        contact.firstName = firstName;
                        contact.lastName = lastName;
                        contact.middleName = middleName;
                        contact.organization = organization;
                        contact.prefix = prefix;
                    }
                    nameCursor.close();
                }
                // This runs after the name lookup so first and last name can feed the initials.
                // When both are empty the display name alone is used, and when that is empty too
                // no note is set. With no name field requested the lookup above is skipped, so
                // first and last name are never filled in by this task.
                if (addToList && wantInitials) {
                    if (contact.getLastName().isEmpty() && contact.getFirstName().isEmpty()) {
                        if (!contact.getDisplayName().isEmpty()) {
                            contact.note = ContactFilter.initialsOf(contact.getDisplayName(), null);
                        }
                    } else {
                        contact.note = ContactFilter.initialsOf(contact.getLastName(), contact.getFirstName());
                    }
                }
                if (loadPhones && phoneCount > 0 && addToList) {
                    // Queried only when has_phone_number was nonzero. Each row supplies the
                    // number, its integer type and the is_primary flag as a boolean.
                    Cursor phoneCursor = contentResolver.query(PHONE_URI, new String[]{"data1", "data2", "is_primary"}, "contact_id = ?", new String[]{contactId}, null);
                    while (phoneCursor.moveToNext()) {
                        String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex("data1"));
                        int phoneType = phoneCursor.getInt(phoneCursor.getColumnIndex("data2"));
                        boolean isPrimary = phoneCursor.getInt(phoneCursor.getColumnIndex("is_primary")) != 0;
                        if (phoneNumber != null && !phoneNumber.isEmpty()) {
                            // For example "+1 (234) 567-8900" is stripped to "12345678900" and
                            // comes back as "+12345678900". A plus sign anywhere but first is
                            // removed with the other non-digits.
                            boolean hasPlus = phoneNumber.startsWith("+");
                            // keep digits only, restoring a leading plus sign
                            String cleanNumber = phoneNumber.replaceAll("\\D+", "");
                            if (hasPlus) {
                                cleanNumber = androidx.coordinatorlayout.widget.Concat.of("+", cleanNumber);
                            }
                            PhoneNumber phone = new PhoneNumber();
                            phone.number = cleanNumber;
                            phone.type = phoneType;
                            phone.primary = isPrimary;
                            // The list is created on the first usable number, so a contact without
                            // any keeps a null phones list.
                            if (contact.phones == null) {
                                contact.phones = new ArrayList<>();
                            }
                            contact.phones.add(phone);
                        }
                    }
                    phoneCursor.close();
                }
                if (loadEmails && addToList) {
                    // Queried for this contact only when an email field is in the output list,
                    // since the whole block sits under loadEmails.
                    Cursor emailCursor = contentResolver.query(EMAIL_URI, new String[]{"is_primary", "data1", "data2"}, "contact_id = ?", new String[]{contactId}, null);
                    while (emailCursor.moveToNext()) {
                        boolean isPrimary = emailCursor.getInt(emailCursor.getColumnIndex("is_primary")) != 0;
                        String emailAddress = emailCursor.getString(emailCursor.getColumnIndex("data1"));
                        emailCursor.getInt(emailCursor.getColumnIndex("data2"));
                        // Values that fail the platform EMAIL_ADDRESS pattern are skipped. A
                        // contact whose addresses are all malformed therefore keeps a null emails
                        // list.
                        if (emailAddress != null && !TextUtils.isEmpty(emailAddress) && Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches()) {
                            ContactItem emailItem = new ContactItem();
                            emailItem.value = emailAddress;
                            emailItem.primary = isPrimary;
                            if (contact.emails == null) {
                                contact.emails = new ArrayList<>();
                            }
                            contact.emails.add(emailItem);
                        }
                    }
                    emailCursor.close();
                    // The email requirement is checked through Contact.extractEmails after
                    // collection. It is only enforced when an email field is also requested for
                    // output.
                    if ((afilter.requireEmails || afilter.requireEmail || afilter.requireEmailAll) && Contact.extractEmails(contact).size() == 0) {
                        addToList = false;
                    }
                }
                if (afilter.wantBirthday && addToList) {
                    // Reads event rows of this contact when birthday is an output field. The
                    // parsed date is stored in the suffix field, which both the birthday output
                    // and the birthday requirement read.
                    Cursor birthdayCursor = contentResolver.query(DATA_URI, new String[]{"data1", "data2"}, "contact_id = ? AND mimetype = ?", new String[]{contactId, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE}, null);
                    while (birthdayCursor.moveToNext()) {
                        String dateStr = birthdayCursor.getString(birthdayCursor.getColumnIndex("data1"));
                        String typeStr = birthdayCursor.getString(birthdayCursor.getColumnIndex("data2"));
                        // event type 3 is a birthday
                        boolean isBirthday = typeStr != null && typeStr.matches("\\d+") && Integer.parseInt(typeStr) == 3;
                        if (isBirthday) {
                            // Dates are parsed as yyyy-MM-dd and rewritten as dd/MM/yyyy. A
                            // ParseException leaves suffix as it was, and when several birthday
                            // rows parse, the last one overwrites the earlier ones.
                            SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy");
                            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
                            String parsedDate = null;
                            try {
                                parsedDate = outputFormat.format(inputFormat.parse(dateStr));
                            } catch (ParseException ignored) {
                            }
                            if (parsedDate != null) {
                                contact.suffix = parsedDate;
                            }
                        }
                    }
                    birthdayCursor.close();

                    // The birthday requirement sits inside the wantBirthday block, so it is
                    // enforced only when birthday is also an output field. A null or empty suffix
                    // drops the contact.
                    if (afilter.requireBirthday) {
                        String suffix = contact.suffix;
                        if (suffix == null) {
                            suffix = "";
                        }

                        if (suffix.length() == 0) {
                            addToList = false;
                        }

                    }

                }
                if (loadAddresses && addToList) {
                    // A null projection returns all columns. The StructuredPostal indexes are
                    // resolved once before the loop: data1 is the formatted address, data4 street,
                    // data7 city, data8 region, data9 postcode and data10 country.
                    Cursor addressCursor = contentResolver.query(POSTALS_URI, null, "contact_id = ?", new String[]{contactId}, null);
                    int formattedColIndex = addressCursor.getColumnIndex("data1");
                    int typeColIndex = addressCursor.getColumnIndex("data2");
                    int streetColIndex = addressCursor.getColumnIndex("data4");
                    int cityColIndex = addressCursor.getColumnIndex("data7");
                    int countryColIndex = addressCursor.getColumnIndex("data10");
                    int postcodeColIndex = addressCursor.getColumnIndex("data9");
                    int primaryColIndex = addressCursor.getColumnIndex("is_primary");
                    int regionColIndex = addressCursor.getColumnIndex("data8");
                    // Every postal row becomes one ContactValue, appended in cursor order. Which
                    // one counts as primary is decided later by Contact.getPrimaryAddress when the
                    // address outputs are written.
                    for (; addressCursor.moveToNext(); ) {
                        String formattedAddress = addressCursor.getString(formattedColIndex);
                        addressCursor.getInt(typeColIndex);
                        String street = addressCursor.getString(streetColIndex);
                        String city = addressCursor.getString(cityColIndex);
                        String country = addressCursor.getString(countryColIndex);
                        String postcode = addressCursor.getString(postcodeColIndex);
                        boolean isPrimary = addressCursor.getInt(primaryColIndex) > 0;
                        String region = addressCursor.getString(regionColIndex);
                        ContactValue addressItem = new ContactValue();
                        addressItem.street = street;
                        addressItem.city = city;
                        addressItem.country = country;
                        addressItem.postcode = postcode;
                        addressItem.region = region;
                        addressItem.primary = isPrimary;
                        addressItem.formattedAddress = formattedAddress;
                        if (contact.addresses == null) {
                            contact.addresses = new ArrayList<>();
                        }
                        contact.addresses.add(addressItem);
                    }
                    addressCursor.close();
                }
                // Final gate: the contact must have survived every check above, and
                // Contact.hasValueFor must also accept it against the raw requirement list.
                if (addToList && Contact.hasValueFor(contact, requireSplit)) {
                    contacts.add(contact);
                }
            }
            // Output is written only when at least one contact survived; otherwise the target path
            // is left untouched.
            if (contacts.size() > 0) {

                if (sortResults) {
                    if (ContactFilter.sortOrder == 1) {
                        // The comparator receives -1 after a "desc" token (sortOrder 1) and 1 in
                        // every other case, including when no order token was given.
                        Collections.sort(contacts, new CollatorComparator(-1));
                    } else {
                        Collections.sort(contacts, new CollatorComparator(1));
                    }
                }

                // Looks up or creates the node at the target path. Each surviving contact is
                // appended to it as one child in list order, so the sort above fixes the node
                // order.
                OtmlDataSource mainUnit = NavigationManager.getOrCreateDataSourceAt(new PropertyPath(targetPath));

                OtmlDataSource unitItem;
                for (int n = 0; n < contacts.size(); n++) {
                    unitItem = new OtmlDataSource();
                    Contact contact2 = contacts.get(n);
                    // Each requested field becomes one child named after the field, added through
                    // DataSourceChildren.add with the contact node as parent.
                    if (afilter.wantImage) {
                        String imagePath = contact2.company;
                        Context context = paramOtmlResolver.activity;
                        // densityDpi / 160 converts dp to pixels. At 480 dpi an imageSize of 48
                        // gives 3.0 × 48 = 144 pixels per side, and a result of 0 skips scaling
                        // below.
                        float size = afilter.imageSize;
                        // requested size is in dp
                        int pixels = (int) (OtmlApplication.getContext().getResources().getDisplayMetrics().densityDpi / 160.0F * size);
                        String encoded;
                        if (imagePath != null && !imagePath.isEmpty()) {
                            Uri imageUri = Uri.parse(imagePath);
                            InputStream stream = null;
                            try {
                                // A missing file leaves stream null, which makes the encoded image
                                // null.
                                stream = context.getContentResolver().openInputStream(imageUri);
                            } catch (FileNotFoundException ignored) {
                            }
                            if (stream != null) {
                                // A decoded bitmap is cut to a square whose side equals its
                                // shorter edge. It is then scaled to pixels × pixels when pixels
                                // is positive.
                                Bitmap bitmap = BitmapFactory.decodeStream(stream);
                                Bitmap square;
                                if (bitmap == null) {
                                    square = null;
                                } else if (bitmap.getWidth() >= bitmap.getHeight()) {
                                    int height = bitmap.getHeight();
                                    square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - height) / 2 / 2, 0, height, height);
                                } else {
                                    int height = bitmap.getHeight();
                                    int width = bitmap.getWidth();
                                    square = Bitmap.createBitmap(bitmap, 0, (height - width) / 2 / 2, width, width);
                                }
                                if (pixels > 0 && square != null) {
                                    square = Bitmap.createScaledBitmap(square, pixels, pixels, true);
                                }
                                ByteArrayOutputStream output = new ByteArrayOutputStream();
                                if (square != null) {
                                    // Compressed as JPEG at quality 100 and Base64-encoded with
                                    // NO_WRAP, so the string contains no line breaks. Whenever
                                    // opening or decoding fails, encoded stays null and the image
                                    // child is still added with that null value.
                                    square.compress(Bitmap.CompressFormat.JPEG, 100, output);
                                }
                                encoded = square == null ? null : Base64.encodeToString(output.toByteArray(), Base64.NO_WRAP);
                            } else {
                                encoded = null;
                            }
                        } else {
                            encoded = null;
                        }
                        DataSourceChildren.add("image", encoded, unitItem);
                    }
                    // Writes the raw URI string held in company without opening it.
                    if (afilter.wantPhotoUri) {
                        DataSourceChildren.add("photouri", contact2.company, unitItem);
                    }

                    if (afilter.wantFirstName) {
                        DataSourceChildren.add("firstname", contact2.getFirstName(), unitItem);
                    }
                    if (afilter.wantLastName) {
                        DataSourceChildren.add("lastname", contact2.getLastName(), unitItem);
                    }
                    if (afilter.wantMiddleName) {
                        String middleName2 = contact2.middleName;
                        if (middleName2 == null) {
                            middleName2 = "";
                        }
                        String valueData = middleName2;
                        DataSourceChildren.add("middlename", valueData, unitItem);
                    }
                    if (afilter.wantPrefix) {
                        String organization2 = contact2.organization;
                        if (organization2 == null) {
                            organization2 = "";
                        }
                        String valueData2 = organization2;
                        DataSourceChildren.add("prefix", valueData2, unitItem);
                    }

                    if (afilter.wantSuffix) {
                        String prefix = contact2.prefix;
                        if (prefix == null) {
                            prefix = "";
                        }
                        String valueData3 = prefix;
                        DataSourceChildren.add("suffix", valueData3, unitItem);
                    }

                    if (afilter.wantDisplayName) {
                        DataSourceChildren.add("displayname", contact2.getDisplayName(), unitItem);
                    }


                    if (afilter.wantFullName) {
                        DataSourceChildren.add("fullname", contact2.getFullName(), unitItem);
                    }

                    // Reads suffix, where the dd/MM/yyyy birthday text was stored, and writes ""
                    // when no birthday parsed.
                    if (afilter.wantBirthday) {
                        String worksiteContact2 = contact2.suffix;
                        if (worksiteContact2 == null) {
                            worksiteContact2 = "";
                        }
                        String valueData4 = worksiteContact2;
                        DataSourceChildren.add("birthday", valueData4, unitItem);
                    }

                    if (afilter.wantEmail) {
                        DataSourceChildren.add("email", contact2.getPrimaryEmail(), unitItem);
                    }

                    if (afilter.wantEmailAll) {
                        // Builds the joined text from the value of each collected email, applying
                        // KeyBuilder.join with ";" before every value but the first. The result is
                        // cached in nickname, so later reads reuse it. With no emails the child
                        // gets "" and nothing is cached.
                        String keyValue2 = contact2.nickname;
                        if (keyValue2 == null) {
                            ArrayList arraylist = contact2.emails;
                            if (arraylist == null || arraylist.size() == 0) {
                                keyValue2 = "";
                            } else {
                                String stringArraylist = "";
                                for (int itemPosition = 0; itemPosition < contact2.emails.size(); itemPosition++) {
                                    if (itemPosition != 0) {
                                        stringArraylist = KeyBuilder.join(stringArraylist, ";");
                                    }
                                    stringArraylist = new StringBuilder(stringArraylist).append(contact2.emails.get(itemPosition).value).toString();
                                }
                                contact2.nickname = stringArraylist;
                                keyValue2 = contact2.nickname;
                            }
                        }
                        DataSourceChildren.add("email_all", keyValue2, unitItem);
                    }

                    if (afilter.wantEmails) {
                        // Adds an "emails" node with an empty value. For each entry of
                        // Contact.extractEmails it holds an unnamed wrapper node with one "email"
                        // child. No group is added when that list is null or empty.
                        if (Contact.extractEmails(contact2) != null && Contact.extractEmails(contact2).size() > 0) {
                            OtmlDataSource arraylistSize2 = new OtmlDataSource("emails");
                            arraylistSize2.setValue("");
                            unitItem.addElement(arraylistSize2);
                            for (int stringArraylist = 0; stringArraylist < Contact.extractEmails(contact2).size(); stringArraylist++) {
                                OtmlDataSource k = new OtmlDataSource("");
                                OtmlDataSource unitValue = new OtmlDataSource("email");
                                unitValue.setValue(Contact.extractEmails(contact2).get(stringArraylist));
                                arraylistSize2.addElement(k);
                                k.addElement(unitValue);
                            }
                        }
                    }

                    // All address outputs read Contact.getPrimaryAddress and write "" when there
                    // is no primary address or the requested part is null.
                    if (afilter.wantAddress) {
                        String value;
                        if (contact2.getPrimaryAddress() == null) {
                            value = "";
                        } else {
                            value = contact2.getPrimaryAddress().formattedAddress == null ? "" : contact2.getPrimaryAddress().formattedAddress;
                        }
                        DataSourceChildren.add("address", value, unitItem);
                    }

                    if (afilter.wantCity) {
                        String value;
                        if (contact2.getPrimaryAddress() == null) {
                            value = "";
                        } else {
                            value = contact2.getPrimaryAddress().city == null ? "" : contact2.getPrimaryAddress().city;
                        }
                        DataSourceChildren.add("addresscity", value, unitItem);
                    }
                    if (afilter.wantStreet) {
                        String value;
                        if (contact2.getPrimaryAddress() == null) {
                            value = "";
                        } else {
                            value = contact2.getPrimaryAddress().street == null ? "" : contact2.getPrimaryAddress().street;
                        }
                        DataSourceChildren.add("addressstreet", value, unitItem);
                    }
                    if (afilter.wantCountry) {
                        String value;
                        if (contact2.getPrimaryAddress() == null) {
                            value = "";
                        } else {
                            value = contact2.getPrimaryAddress().country == null ? "" : contact2.getPrimaryAddress().country;
                        }
                        DataSourceChildren.add("addresscountry", value, unitItem);
                    }
                    if (afilter.wantState) {
                        String value;
                        if (contact2.getPrimaryAddress() == null) {
                            value = "";
                        } else {
                            value = contact2.getPrimaryAddress().region == null ? "" : contact2.getPrimaryAddress().region;
                        }
                        DataSourceChildren.add("addressstate", value, unitItem);
                    }
                    if (afilter.wantZip) {
                        String value;
                        if (contact2.getPrimaryAddress() == null) {
                            value = "";
                        } else {
                            value = contact2.getPrimaryAddress().postcode == null ? "" : contact2.getPrimaryAddress().postcode;
                        }
                        DataSourceChildren.add("addresszip", value, unitItem);
                    }
                    // The getPhonesByType result is cached in primaryPhone and reused on later
                    // reads; a null result is written as "".
                    if (afilter.wantPhone) {
                        String value;
                        if (contact2.primaryPhone == null) {
                            String getPhone = contact2.getPhonesByType(1000);
                            contact2.primaryPhone = getPhone;
                        }
                        if (contact2.primaryPhone != null) {
                            if (contact2.primaryPhone == null) {
                                String getPhone = contact2.getPhonesByType(1000);
                                contact2.primaryPhone = getPhone;
                            }
                            value = contact2.primaryPhone;
                        } else {
                            value = "";
                        }
                        DataSourceChildren.add("phone", value, unitItem);
                    }
                    // phone_all follows the same caching pattern with its own type argument,
                    // storing the result in emailJoined.
                    if (afilter.wantPhoneAll) {
                        String value;
                        if (contact2.emailJoined == null) {
                            String getPhone = contact2.getPhonesByType(3333);
                            contact2.emailJoined = getPhone;
                        }
                        if (contact2.emailJoined != null) {
                            if (contact2.emailJoined == null) {
                                String getPhone = contact2.getPhonesByType(3333);
                                contact2.emailJoined = getPhone;
                            }
                            value = contact2.emailJoined;
                        } else {
                            value = "";
                        }
                        DataSourceChildren.add("phone_all", value, unitItem);
                    }
                    // Mirrors the emails group: a "phones" node with one unnamed wrapper per entry
                    // of getPhoneNumbers, each holding a "phone" child.
                    if (afilter.wantPhones) {
                        if (contact2.getPhoneNumbers() != null && contact2.getPhoneNumbers().size() > 0) {
                            OtmlDataSource arraylistSize2 = new OtmlDataSource("phones");
                            arraylistSize2.setValue("");
                            unitItem.addElement(arraylistSize2);
                            for (int stringArraylist = 0; stringArraylist < contact2.getPhoneNumbers().size(); stringArraylist++) {
                                OtmlDataSource k = new OtmlDataSource("");
                                OtmlDataSource unitValue = new OtmlDataSource("phone");
                                unitValue.setValue(contact2.getPhoneNumbers().get(stringArraylist));
                                arraylistSize2.addElement(k);
                                k.addElement(unitValue);
                            }
                        }
                    }
                    // Fax and mobile likewise cache their getPhonesByType results, in faxNumbers
                    // and phoneJoined respectively, and write "" when the result is null.
                    if (afilter.wantFax) {
                        if (contact2.faxNumbers == null) {
                            String getPhone = contact2.getPhonesByType(2222);
                            contact2.faxNumbers = getPhone;
                        }
                        String value;
                        if (contact2.faxNumbers == null) {
                            value = "";
                        } else {
                            value = contact2.faxNumbers;
                        }
                        DataSourceChildren.add("phonefax", value, unitItem);
                    }
                    if (afilter.wantMobile) {
                        String value;
                        if (contact2.phoneJoined == null) {
                            String getPhone = contact2.getPhonesByType(4444);
                            contact2.phoneJoined = getPhone;
                        }
                        if (contact2.phoneJoined == null) {
                            value = "";
                        } else {
                            value = contact2.phoneJoined;
                        }
                        DataSourceChildren.add("phonemobile", value, unitItem);
                    }
                    // A null or empty note is written as two spaces rather than an empty string.
                    if (wantInitials) {
                        String note2 = contact2.note;
                        if (note2 == null) {
                            note2 = "";
                        }
                        String value;
                        if (!note2.isEmpty()) {
                            note2 = contact2.note;
                            value = note2 == null ? "" : note2;
                        } else {
                            value = "  ";
                        }
                        DataSourceChildren.add("initials", value, unitItem);
                    }
                    // Every contact node gets a contactid child and its key set to the contact's
                    // _id, even when no output field was requested.
                    String lookupKey2 = contact2.lookupKey;
                    OtmlDataSource unitId2 = new OtmlDataSource("contactid");
                    unitId2.setValue(lookupKey2);
                    unitItem.addElement(unitId2);
                    unitItem.setKey(lookupKey2);
                    mainUnit.addElement(unitItem);
                }

                Calendar.getInstance();
            }
        }
        return true;
    }

    /**
     * Called on the main thread only after doInBackground returns normally. It fires the
     * completion event with an empty argument, whatever the result or the number of contacts
     * written.
     */
    @Override
    public final void onPostExecute(Boolean paramBoolean) {
        OtmlEventHub.tracker.fireEvent("otml_phonebook_load_completed", "");
        super.onPostExecute(paramBoolean);
    }
}
