/*
 * Settable holder of an id string, a key array and an int counter.
 */
package ralleria;

public final class OperationBlob {
    public String id;
    public byte[] key;
    public int counter;
}
