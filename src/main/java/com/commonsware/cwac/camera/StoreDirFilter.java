package com.commonsware.cwac.camera;

import java.io.File;
import java.util.function.Predicate;

/**
 * A predicate chosen by kind. Kind 1: a directory named "store", the nested folder an older
 * storage layout kept its files in.
 */
public final class StoreDirFilter implements Predicate<Object> {
    public final int kind;

    public StoreDirFilter(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean test(Object o) {
        switch (kind) {
            case 1:
                // Only a directory passes, and its name must match "store" exactly, case included.
                return ((File) o).isDirectory() && "store".equals(((File) o).getName());
            default:
                // An unknown kind fails when test is first called, not when the object is made.
                throw new IllegalStateException("Unknown kind " + kind);
        }
    }
}
