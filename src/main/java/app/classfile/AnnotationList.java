/*
 * Builds the class-file record for one member. The constructor links the new object onto the end
 * of a list held by the shared AppLocale table and stores constant-pool indexes for its name, its
 * descriptor and an optional value and constant. addAnnotation and addTypeAnnotation each start a
 * fresh byte buffer holding the annotation header and a zeroed value count. Each wraps that buffer
 * in an AnnotationWriter whose lengthOffset points at the count, then pushes the writer onto one
 * of four chains. Because writers are pushed at the head, each chain runs newest first until
 * AnnotationWriter reverses it on output.
 */
package app.classfile;

import androidx.biometric.d0_2;

public final class AnnotationList {

    public final AppLocale context;
    public final int tag;
    public final int nameIndex;
    public final int descriptorIndex;
    public int valueIndex;
    public int constantIndex;

    public AnnotationList next;

    public AnnotationWriter visibleAnnotations;
    public AnnotationWriter invisibleAnnotations;

    public AnnotationWriter visibleTypeAnnotations;
    public AnnotationWriter invisibleTypeAnnotations;

    public d0_2 attribute;

    /**
     * The new object becomes the list tail: when the table's list is empty it is also the head,
     * otherwise the old tail's next points to it. When value or constant is null, the matching
     * index keeps its default of 0.
     */
    public AnnotationList(AppLocale symbolTable, int tag, String name, String descriptor, String value, Object constant) {
        next = null;
        if (symbolTable.firstAnnotationList == null) {
            symbolTable.firstAnnotationList = this;
        } else {
            symbolTable.lastAnnotationList.next = this;
        }
        symbolTable.lastAnnotationList = this;
        context = symbolTable;
        this.tag = tag;
        nameIndex = symbolTable.addUtf8(name);
        descriptorIndex = symbolTable.addUtf8(descriptor);
        if (value != null) {
            valueIndex = symbolTable.addUtf8(value);

        }

        if (constant != null) {
            Symbol symbol = symbolTable.addConstant(constant);

            constantIndex = symbol.index;
        }
    }

    public final AnnotationWriter addAnnotation(final String descriptor, final boolean visible) {
        ByteVector byteVector = new ByteVector();
        
        // The descriptor index comes first and a zero count follows it. Offset 2 in the returned
        // writer is that count, which updateLength overwrites with the number of values added.
        byteVector.putChar(context.addUtf8(descriptor));
        byteVector.putChar(0);
        AnnotationWriter annotationWriter = new AnnotationWriter(context, true, byteVector, byteVector, 2);

        if (visible) {
            annotationWriter.next = visibleAnnotations;
            visibleAnnotations = annotationWriter;
        } else {
            annotationWriter.next = invisibleAnnotations;
            invisibleAnnotations = annotationWriter;
        }
        return annotationWriter;
    }

    public final AnnotationWriter addTypeAnnotation(int typeRef, ByteSlice typePath, String descriptor, boolean visible) {
        ByteVector byteVector = new ByteVector();

        AnnotationWriter.putTarget(typeRef, typePath, byteVector);

        byteVector.putChar(context.addUtf8(descriptor));
        byteVector.putChar(0);

        int length = byteVector.length;
        // The target info written by putTarget varies in length, so the count is located from the
        // end. A four-byte target, a one-byte empty path, the two-byte descriptor and the two-byte
        // count give a length of 9, so the count sits at offset 7.
        int offset = length - 2;

        AnnotationWriter annotationWriter = new AnnotationWriter(context, true, byteVector, byteVector, offset);

        if (visible) {
            annotationWriter.next = visibleTypeAnnotations;

            visibleTypeAnnotations = annotationWriter;

        } else {
            annotationWriter.next = invisibleTypeAnnotations;

            invisibleTypeAnnotations = annotationWriter;
        }
        return annotationWriter;
    }
}
