package com.lorrinor.otml;

/**
 * Sole class used to hold the current shared instances in otml
 */
public final class SharedInstances {

    /*
     * Static fields
     */
    public static final ContactPickerResultHandler instance;

    /*
     * Static initializer
     */
    static {
        // Built once when the class initializes, and shared by every user of this class for the
        // life of the process.
        final ContactPickerResultHandler qResultHandler = new ContactPickerResultHandler();
        instance = qResultHandler;
    }

}
