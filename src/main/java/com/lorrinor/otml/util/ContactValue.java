package com.lorrinor.otml.util;

public final class ContactValue {

    /** Value */
    public String value;

    /** Type */
    public String type;

    /** Label */
    public String label;

    /** Subtype */
    public String subtype;

    /** Country */
    public String country;

    /** Number */
    public String number;

    /** Whether the primary. */
    public boolean primary;

    /** Postal address parts */
    public String formattedAddress;
    public String street;
    public String city;
    public String postcode;
    public String region;

}
