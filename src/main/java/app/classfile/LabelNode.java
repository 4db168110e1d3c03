/*
 * Singly linked list node pairing a Label with an int index.
 */
package app.classfile;

public final class LabelNode {

    public LabelNode next;
    public Label label;
    public int index;
}
