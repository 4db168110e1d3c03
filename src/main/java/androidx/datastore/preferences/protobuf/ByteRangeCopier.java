package androidx.datastore.preferences.protobuf;

/**
 * Copies a range of bytes into a new array.
 */
public interface ByteRangeCopier {
    /**
     * Returns a new array of n bytes taken from src starting at off.
     */
    byte[] c(int off, int n, byte[] src);
}
