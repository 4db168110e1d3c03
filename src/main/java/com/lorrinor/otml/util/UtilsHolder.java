package com.lorrinor.otml.util;

/**
 * The {@code UtilsHolder} lazy loads Utils classes.
 */
public final class UtilsHolder {

    /**
     * Created when this class is first loaded, with its handler bound to that thread's looper.
     */
    public static final KeyboardHelper keyboardHelper = new KeyboardHelper();
}
