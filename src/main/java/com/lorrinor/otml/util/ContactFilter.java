package com.lorrinor.otml.util;

/**
 * What a phone book load asks for: the fields to write (want*), the fields a contact must have
 * (require*), the fields hasValueFor tests (filter*), and the sort of the results.
 */
public final class ContactFilter {

    public enum SORT_FIELD_SELECT {
        displayname, lastname, firstname, fullName
    }

    /** The shared filter of the phone book action. */
    public static ContactFilter instance;

    /** 0 ascending, 1 descending. */
    public static int sortOrder;
    public static SORT_FIELD_SELECT sortField;

    public int status;
    /** Side of the contact image, in dp; 0 keeps the photo's own size. */
    public int imageSize;

    public boolean wantFirstName, wantDisplayName, wantLastName, wantMiddleName, wantPrefix, wantSuffix,
            wantFullName, wantEmail, wantEmails, wantEmailAll, wantBirthday, wantAddress, wantStreet,
            wantCity, wantState, wantZip, wantCountry, wantPhoneAll, wantPhones, wantPhone, wantMobile,
            wantFax, wantImage, wantPhotoUri;

    public boolean requireFirstName, requireDisplayName, requireLastName, requireMiddleName,
            requirePrefix, requireSuffix, requireFullName, requireEmail, requireEmails, requireEmailAll,
            requireBirthday, requireAddress, requireStreet, requireCity, requireState, requireZip,
            requireCountry, requirePhoneAll, requirePhones, requirePhone, requireMobile, requireFax,
            requireImage, requirePhotoUri;

    public boolean filterFirstName, filterDisplayName, filterLastName, filterMiddleName,
            filterOrganization, filterPrefix, filterFullName, filterEmailAddress, filterEmail,
            filterPrimaryEmail, filterSuffix, filterAddressValue, filterAddressLabel,
            filterAddressSubtype, filterAddressType, filterAddressNumber, filterAddressCountry,
            filterEmailJoined, filterPhoneNumbers, filterPrimaryPhone, filterPhoneJoined,
            filterFaxNumbers, filterUnavailable;

    public static boolean containsField(String[] fields, String field) {
        if (fields != null) {
            for (String f : fields) {
                if (field.equals(f)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Two capital initials, given name first: of (lastName, firstName), or with no second name of
     * the first two words of a display name ("Mario Rossi" gives "MR").
     */
    public static String initialsOf(String name, String firstName) {
        StringBuilder initials = new StringBuilder(2);
        if (firstName == null) {
            for (String word : name.trim().split("\\s+")) {
                if (!word.isEmpty() && initials.length() < 2) {
                    initials.append(Character.toUpperCase(word.charAt(0)));
                }
            }
        } else {
            if (!firstName.isEmpty()) {
                initials.append(Character.toUpperCase(firstName.charAt(0)));
            }
            if (name != null && !name.isEmpty()) {
                initials.append(Character.toUpperCase(name.charAt(0)));
            }
        }
        return initials.toString();
    }
}
