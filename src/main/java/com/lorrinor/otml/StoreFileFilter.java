/*
 * Accepts whole names such as store.main.m.sav or store.main.r.sav, ignoring the directory.
 */
package com.lorrinor.otml;

import java.io.File;
import java.io.FilenameFilter;

public final class StoreFileFilter implements FilenameFilter {

    @Override
    public boolean accept(File dir, String name) {
        return name.matches("store\\..+\\.[mr]\\.sav");
    }
}
