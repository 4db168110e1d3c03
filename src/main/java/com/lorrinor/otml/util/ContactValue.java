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

}
