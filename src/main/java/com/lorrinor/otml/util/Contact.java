/*
 * Holds one contact's names, addresses, phones and emails in public fields that callers fill in,
 * and derives values from them: a primary address, email or phone, joined phone lists and a full
 * name. hasValueFor reads the filter flags of the contact's own ContactFilter and tests the single
 * field that the first set flag picks, filling cached string fields as it goes. compareTo and
 * getSortName read the static ContactFilter.sortField and sortOrder, so every contact sorts by one
 * shared setting. Values cached by hasValueFor and getPrimaryEmail are not recomputed when the
 * lists change later.
 */
package com.lorrinor.otml.util;

import java.util.ArrayList;

/**
 * Representation of a Contact
 */
public final class Contact implements Comparable {

    /**
     * Its filter flags decide which single field hasValueFor tests; it is final, so a contact
     * keeps the filter it was built with.
     */
    public final ContactFilter displayOptions;

    /** The Lookup key. */
    public String lookupKey = "";

    /** Display name */
    public String displayName;

    /** Nickname */
    public String nickname;

    /** First name */
    public String firstName;

    /** Last Name */
    public String lastName;

    /** Organization */
    public String organization;

    /** Company */
    public String company;

    /** Prefix */
    public String prefix;

    /** Middle name */
    public String middleName;

    /** Suffix */
    public String suffix;

    /** Note */
    public String note;

    /** Addresses */
    public ArrayList<ContactValue> addresses;

    /** Phones */
    public ArrayList<PhoneNumber> phones;

    /** Emails */
    public ArrayList<ContactItem> emails;

    /** Fax numbers joined */
    public String faxNumbers;

    /** Email */
    public String primaryEmail;

    /** All phone numbers joined */
    public String emailJoined;

    /** Primary phone */
    public String primaryPhone;

    /** Phone joined */
    public String phoneJoined;

    /** Display options */
    public Contact(ContactFilter displayOptionsIn) {
        // Only the filter is set here; lookupKey starts as "" and every other field stays null
        // until the caller fills it.
        this.displayOptions = displayOptionsIn;
    }

    /**
     * Extract all emails.
     * @return the array list
     */
    public static ArrayList<String> extractEmails(Contact contact) {
        // Returns null rather than an empty list when emails is null or empty, so callers must
        // check for null; otherwise it returns one value per item in list order.
        ArrayList<String> emails = new ArrayList<String>();
        if (null != contact.emails && contact.emails.size() > 0) {
            for (int i = 0; i < contact.emails.size(); ++i) {
                emails.add(contact.emails.get(i).value);
            }
        } else {
            return null;
        }
        return emails;
    }

    /**
     * Indicates whether exists a value for this set of fields.
     * @param conField the fields
     * @return that exists a value.
     */
    public static boolean hasValueFor(Contact contact, String[] conField) {
        // An empty field array accepts every contact; apart from this length check the array is
        // not read, and the ContactFilter flags choose the test.
        if (0 == conField.length) {
            return true;
        } else if (contact.displayOptions.filterFirstName) {
            return !contact.getFirstName().isEmpty();
        } else if (contact.displayOptions.filterDisplayName) {
            return !contact.getDisplayName().isEmpty();
        } else if (contact.displayOptions.filterLastName) {
            return !contact.getLastName().isEmpty();
        } else if (contact.displayOptions.filterMiddleName) {
            return !((null != contact.middleName) ? contact.middleName : "").isEmpty();
        } else if (contact.displayOptions.filterOrganization) {
            return !((null != contact.organization) ? contact.organization : "").isEmpty();
        } else if (contact.displayOptions.filterPrefix) {
            return !((null != contact.prefix) ? contact.prefix : "").isEmpty();
        } else if (contact.displayOptions.filterFullName) {
            return !contact.getFullName().isEmpty();
        } else if (contact.displayOptions.filterEmailAddress ||
                contact.displayOptions.filterEmail ||
                contact.displayOptions.filterPrimaryEmail) {
            // Each of the three email flags tests the same primary email, which getPrimaryEmail
            // also caches in primaryEmail.
            return !contact.getPrimaryEmail().isEmpty();
        } else if (contact.displayOptions.filterSuffix) {
            return !((null != contact.suffix) ? contact.suffix : "").isEmpty();
        } else if (contact.displayOptions.filterAddressValue) {
            // For every address flag, a contact with no addresses skips the inner return and ends
            // at the final return false.
            if (null != contact.getPrimaryAddress()) {
                return !((null != contact.getPrimaryAddress().value) ? contact.getPrimaryAddress().value : "").isEmpty();
            }
        } else if (contact.displayOptions.filterAddressLabel) {
            if (null != contact.getPrimaryAddress()) {
                // Tests the label once it is non-null.
                return !((null != contact.getPrimaryAddress().label) ? contact.getPrimaryAddress().label : "").isEmpty();
            }
        } else if (contact.displayOptions.filterAddressSubtype) {
            if (null != contact.getPrimaryAddress()) {
                return !((null != contact.getPrimaryAddress().subtype) ? contact.getPrimaryAddress().subtype : "").isEmpty();
            }
        } else if (contact.displayOptions.filterAddressType) {
            if (null != contact.getPrimaryAddress()) {
                return !((null != contact.getPrimaryAddress().type) ? contact.getPrimaryAddress().type : "").isEmpty();
            }
        } else if (contact.displayOptions.filterAddressNumber) {
            if (null != contact.getPrimaryAddress()) {
                return !((null != contact.getPrimaryAddress().number) ? contact.getPrimaryAddress().number : "").isEmpty();
            }
        } else if (contact.displayOptions.filterAddressCountry) {
            if (null != contact.getPrimaryAddress()) {
                // Tests the country once it is non-null.
                return !((null != contact.getPrimaryAddress().country) ? contact.getPrimaryAddress().country : "").isEmpty();
            }
        } else if (contact.displayOptions.filterEmailJoined) {
            if (null == contact.emailJoined) {
                // Fills emailJoined lazily with joinValues(3333), which joins every phone number,
                // and keeps it on the contact; later calls reuse the cached string even if phones
                // has changed.
                contact.emailJoined = contact.joinValues(3333);
            }
            return !contact.emailJoined.isEmpty();
        } else if (contact.displayOptions.filterPhoneNumbers) {
            // getPhoneNumbers returns null when there are no phones, hence the null check before
            // isEmpty.
            return null != contact.getPhoneNumbers() && !contact.getPhoneNumbers().isEmpty();
        } else if (contact.displayOptions.filterPrimaryPhone) {
            if (null == contact.primaryPhone) {
                // joinValues(1000) gives the first phone flagged primary, else the first phone's
                // number; the result is cached in primaryPhone.
                contact.primaryPhone = contact.joinValues(1000);
            }
            return !contact.primaryPhone.isEmpty();
        } else if (contact.displayOptions.filterPhoneJoined) {
            if (null == contact.phoneJoined) {
                // phoneJoined caches joinValues(4444), the numbers of phones whose type is 2 or
                // 17.
                contact.phoneJoined = contact.joinValues(4444);
            }
            return !contact.phoneJoined.isEmpty();
        } else if (contact.displayOptions.filterFaxNumbers) {
            if (null == contact.faxNumbers) {
                // faxNumbers caches joinValues(2222), the numbers of phones whose type is 5, 4 or
                // 13.
                contact.faxNumbers = contact.joinValues(2222);
            }
            return !contact.faxNumbers.isEmpty();
        } else if (contact.displayOptions.filterUnavailable) {
            // filterUnavailable rejects every contact.
            return false;
        } else {
            // With no flag set, every contact is accepted.
            return true;
        }
        return false;
    }

    /**
     * Obtain the primary address.
     * @return the primary address.
     */
    public final ContactValue getPrimaryAddress() {
        // Returns the first address flagged primary, else the first address; it is null only when
        // there are no addresses, which hasValueFor checks before reading fields.
        ContactValue primaryAddress = null;
        if (null == addresses || addresses.size() == 0) {
            return null;
        } else {
            for (int i = 0; i < addresses.size(); ++i) {
                if (addresses.get(i).primary) {
                    primaryAddress = addresses.get(i);
                    break;
                }
            }
            if (null == primaryAddress) {
                primaryAddress = addresses.get(0);
            }
        }
        return primaryAddress;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int compareTo(Object obj) {
        // Which name pair is compared comes from the static ContactFilter.sortField, shared by all
        // contacts. A sortOrder of 0 gives ascending String order and 1 reverses it. Any other
        // value makes every pair compare equal. String order is case-sensitive: e.g.
        // "Bob".compareTo("adam") is negative, so capitalised names come first.
        String objName = null;
        String myName = null;
        if (ContactFilter.sortField == ContactFilter.SORT_FIELD_SELECT.displayname) {
            objName = ((Contact) obj).getDisplayName();
            myName = getDisplayName();
        } else if (ContactFilter.sortField == ContactFilter.SORT_FIELD_SELECT.lastname) {
            objName = ((Contact) obj).getLastName();
            myName = getLastName();
        } else if (ContactFilter.sortField == ContactFilter.SORT_FIELD_SELECT.firstname) {
            objName = ((Contact) obj).getFirstName();
            myName = getFirstName();
        } else if (ContactFilter.sortField == ContactFilter.SORT_FIELD_SELECT.fullName) {
            objName = ((Contact) obj).getFullName();
            myName = getFullName();
        }
        if (ContactFilter.sortOrder == 0) {
            return myName.compareTo(objName);
        } else if (ContactFilter.sortOrder == 1) {
            return myName.compareTo(objName) * -1;
        } else {
            return 0;
        }
    }

    /**
     * Obtain the Name.
     * @return the Name
     */
    public final String getDisplayName() {
        // Maps a null displayName to "", so callers can call isEmpty or compareTo on the result
        // directly.
        return !(null != displayName) ? "" : displayName;
    }

    /**
     * Obtain the primary email.
     * @return the primary email.
     */
    public final String getPrimaryEmail() {
        // Computed once and cached in primaryEmail: the value of the first email flagged primary,
        // else the first email's value when it is non-empty. With no emails it returns "" without
        // caching, so a list set later is still picked up. Once cached, even as "", the list is
        // not read again.
        if (null == primaryEmail) {
            if (null == emails || emails.size() == 0) {
                return "";
            } else {
                primaryEmail = "";
                for (int i = 0; i < emails.size(); ++i) {
                    if (emails.get(i).primary) {
                        primaryEmail = emails.get(i).value;
                        break;
                    }
                }
                if (primaryEmail.isEmpty() && !emails.get(0).value.isEmpty()) {
                    primaryEmail = emails.get(0).value;
                }
            }
        }
        return primaryEmail;
    }

    /**
     * Obtain the full name.
     * @return the full name.
     */
    public final String getFullName() {
        // Joins the non-empty parts with single spaces; e.g. first "Ana", middle null and last
        // "Ruiz" give "Ana Ruiz", and with every part missing the result is "".
        String fullName = "";
        if (null != firstName && !firstName.isEmpty()) {
            fullName += firstName;
        }
        if (null != middleName && !middleName.isEmpty()) {
            fullName += " " + middleName;
        }
        if (null != lastName && !lastName.isEmpty()) {
            fullName += " " + lastName;
        }
        return fullName;
    }

    /**
     * Get last name.
     * @return the last name.
     */
    public final String getLastName() {
        return !(null != lastName) ? "" : lastName;
    }

    /**
     * Obtain the name.
     * @return the name.
     */
    public final String getFirstName() {
        return !(null != firstName) ? "" : firstName;
    }

    /**
     * Obtain the phone numbers.
     * @return the phone numbers
     */
    public final ArrayList<String> getPhoneNumbers() {
        // Like extractEmails, this returns null instead of an empty list when there are no phones.
        ArrayList<String> phoneNumbers = new ArrayList<String>();
        if (null != phones && phones.size() > 0) {
            for (int i = 0; i < phones.size(); ++i) {
                phoneNumbers.add(phones.get(i).number);
            }
        } else {
            return null;
        }
        return phoneNumbers;
    }

    /**
     * Get the sort name.
     * @return the sort name.
     */
    public final String getSortName() {
        // Picks the same field that compareTo sorts by, from the shared ContactFilter.sortField;
        // returns "" when it matches none of the four.
        if (ContactFilter.sortField == ContactFilter.SORT_FIELD_SELECT.displayname) {
            return getDisplayName();
        } else if (ContactFilter.sortField == ContactFilter.SORT_FIELD_SELECT.lastname) {
            return getLastName();
        } else if (ContactFilter.sortField == ContactFilter.SORT_FIELD_SELECT.firstname) {
            return getFirstName();
        } else if (ContactFilter.sortField == ContactFilter.SORT_FIELD_SELECT.fullName) {
            return getFullName();
        }
        return "";
    }

    /**
     * Join the values.
     * @param indicator the type.
     * @return the values.
     */
    public final String joinValues(int indicator) {
        // The indicator selects the mode: 3333 joins every phone number with ";", 4444 joins only
        // phones of type 2 or 17, 2222 joins only types 5, 4 or 13, and 1000 returns a single
        // number. Any other indicator, or no phones at all, gives "".
        String value = "";
        if (null == phones || phones.size() == 0) {
            return value;
        } else {
            for (int i = 0; i < phones.size(); ++i) {
                // For example, numbers "111" and "222" under 3333 give "111;222".
                if (indicator == 3333) {
                    if (i != 0) {
                        value += ";" + phones.get(i).number;
                    } else {
                        value += phones.get(i).number;
                    }
                } else if (indicator == 4444 && (phones.get(i).type == 2 || phones.get(i).type == 17)) {
                    if (i != 0) {
                        value += ";" + phones.get(i).number;
                    } else {
                        value += phones.get(i).number;
                    }
                } else if (indicator == 2222 && (phones.get(i).type == 5 || phones.get(i).type == 4 || phones.get(i).type == 13)) {
                    if (i != 0) {
                        value += ";" + phones.get(i).number;
                    } else {
                        value += phones.get(i).number;
                    }
                } else if (indicator == 1000 && phones.get(i).primary) {
                    // The first phone flagged primary wins; if none is flagged, the check after
                    // the loop falls back to the first phone.
                    value = phones.get(i).number;
                    break;
                }
            }
            if (indicator == 1000 && value.isEmpty()) {
                value = phones.get(0).number;
            }
        }
        return value;
    }

    /** The phone numbers of one kind, with the codes of joinValues. */
    public final String getPhonesByType(int indicator) {
        // Gives the same result as joinValues; unlike hasValueFor, it stores nothing in the cache
        // fields.
        return joinValues(indicator);
    }

}
