/*
 * Holds one cleaned phone number with its type and primary flag.
 */
package com.lorrinor.otml.util;

public final class PhoneNumber {
    public String number;
    public boolean primary;
    public int type;
}
