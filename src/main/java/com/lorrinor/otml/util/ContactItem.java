package com.lorrinor.otml.util;

/**
 * Item
 */
public final class ContactItem {

    /** Whether the primary. */
    public boolean primary;

    /** Value */
    public String value;

}
