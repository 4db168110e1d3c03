/*
 * Accumulates annotation element values in a ByteVector and writes finished annotation chains in
 * class-file layout. addValue and visitArray append encoded values to bytes while counting them in
 * size, and updateLength later copies that count into the two bytes at lengthOffset in sizeBytes.
 * Writers form singly linked chains through next, built newest first. putAnnotation and
 * putArrayValues walk a chain forward to count it, patch each count and set prev, then emit the
 * buffers backward through prev so they come out in the order they were added. putTarget is a
 * standalone helper that encodes a type reference and its path.
 */
package app.classfile;

public final class AnnotationWriter {
    
    public final AppLocale symbolTable;
    /**
     * When true, every value is preceded by the constant-pool index of its name; writers returned
     * by visitArray are unnamed.
     */
    public final boolean isNamed;
    public final ByteVector bytes;
    /**
     * sizeBytes and lengthOffset locate the two-byte value count that updateLength patches; a null
     * sizeBytes makes updateLength do nothing.
     */
    public final ByteVector sizeBytes;
    public final int lengthOffset;

    /**
     * Filled only during output, where it turns the newest-first chain back into insertion order.
     */
    public AnnotationWriter prev;

    /**
     * Number of values added so far through addValue or visitArray.
     */
    public int size;

    public AnnotationWriter next;

    public AnnotationWriter(AppLocale symbolTable, boolean isNamed, ByteVector bytes, ByteVector sizeBytes, int lengthOffset) {
        this.symbolTable = symbolTable;
        this.isNamed = isNamed;
        this.bytes = bytes;
        this.sizeBytes = sizeBytes;
        this.lengthOffset = lengthOffset;
    }

    /**
     * The top byte of typeRef decides how much of it is copied. Types 0, 1 and 22 write two bytes:
     * typeRef >>> 16, truncated by putChar to the type byte and the byte after it. Types 19 to 21
     * write only the type byte, and 71 to 75 write all four bytes. Any other type writes its byte
     * followed by bits 8 to 23 as a short, so 0x42001200 gives 42 00 12.
     */
    public static void putTarget(int typeRef, ByteSlice typePath, ByteVector output) {
        int targetType = typeRef >>> 24;

        boolean isLong = targetType == 0;
        boolean isShort = targetType == 1;

        if (isLong || isShort) {

            int charPos = typeRef >>> 16;
            output.putChar(charPos);
        } else {
            switch (targetType) {
                case 19:
                case 20:
                case 21:
                    output.putByte(targetType);
                    break;
                case 22:
                    int charPos = typeRef >>> 16;
                    output.putChar(charPos);
                    break;
                default:
                    boolean isA = targetType == 71;
                    boolean isB = targetType == 72;
                    boolean isC = targetType == 73;
                    boolean isD = targetType == 74;
                    boolean isE = targetType == 75;

                    if (isA || isB || isC || isD || isE) {
                        output.putInt(typeRef);
                    } else {
                        int targetTypeValue = targetType;
                        int stackMapFrameOffset = (typeRef & 0xffff00) >> 8;
                        output.putByteAndShort(targetTypeValue, stackMapFrameOffset);
                    }
                    break;
            }
        }

        // A null path is written as a single zero length byte. Otherwise the path's first byte is
        // its entry count and each entry takes two bytes, so a count of 2 copies 5 bytes.
        if (typePath == null) {
            output.putByte(0);
        } else {
            byte[] path = typePath.bytes;
            int start = typePath.offset;
            output.putByteArray(start, (path[start] * 2) + 1, path);
        }
    }

    /**
     * Writes a four-byte total size, a one-byte count of the entries from start onward, then each
     * entry's annotation count and buffers. The size counts the count byte, two bytes per entry
     * and every buffer: two entries holding 10 and 0 bytes give 1 + 4 + 10 = 15. A null entry adds
     * nothing to the size and is written as a zero count.
     */
    public static void putArrayValues(final AnnotationWriter[] values, int start, ByteVector output) {
        int size = (values.length - start) * 2 + 1;
        for (int i = start; i < values.length; i++) {
            AnnotationWriter annotationWriter = values[i];
            size += annotationWriter == null ? 0 : annotationWriter.computeSize();
        }
        output.putInt(size);
        output.putByte(values.length - start);
        AnnotationWriter annotationWriter;
        for (int i = start; i < values.length; i++) {
            annotationWriter = values[i];
            AnnotationWriter previousAnnotation = null;
            int annotationsCount = 0;
            // The first pass patches each writer's own value count and records the backward links
            // the second pass needs.
            while (annotationWriter != null) {
                ++annotationsCount;
                annotationWriter.updateLength();
                annotationWriter.prev = previousAnnotation;
                previousAnnotation = annotationWriter;
                annotationWriter = annotationWriter.next;
            }
            output.putChar(annotationsCount);
            // Starting from the last writer reached and following prev emits the chain oldest
            // first.
            annotationWriter = previousAnnotation;
            while (annotationWriter != null) {
                ByteVector byteVector = annotationWriter.bytes;

                byte[] data = (byte[]) byteVector.data;

                output.putByteArray(0, byteVector.length, data);
                AnnotationWriter annotationWriter2 = annotationWriter.prev;
                annotationWriter = annotationWriter2;
            }
        }
    }

    /**
     * Sums the buffer lengths along the chain starting at this writer; only the appended bytes
     * count, not any header.
     */
    public final int computeSize() {
        int size = 0;
        AnnotationWriter m = this;
        do {
            size += m.bytes.length;
            m = m.next;
        } while (m != null);
        return size;
    }

    /**
     * Uses the same two-pass walk as putArrayValues, for a single chain; the size starts at 2 for
     * the annotation count short. Three writers of 8 bytes each give a size of 26 and a count of
     * 3.
     */
    public final void putAnnotation(ByteVector output) {
        int size = 2;
        AnnotationWriter annotationWriter = this;
        int annotationsCount = 0;
        AnnotationWriter previousAnnotation = null;
        do {
            ++annotationsCount;
            size += annotationWriter.bytes.length;
            annotationWriter.updateLength();
            annotationWriter.prev = previousAnnotation;
            previousAnnotation = annotationWriter;
            annotationWriter = annotationWriter.next;
        } while (annotationWriter != null);
        output.putInt(size);
        output.putChar(annotationsCount);
        annotationWriter = previousAnnotation;
        while (annotationWriter != null) {
            ByteVector byteVector = annotationWriter.bytes;

            byte[] data = (byte[]) byteVector.data;

            output.putByteArray(0, byteVector.length, data);
            AnnotationWriter annotationWriter2 = annotationWriter.prev;
            annotationWriter = annotationWriter2;
        }
    }

    /**
     * Every value raises size by one, arrays included, since an array is a single value. Scalars
     * are written as a tag byte and a two-byte constant-pool index. Primitive arrays are written
     * as the array tag with the element count, followed by one tagged index per element, with
     * booleans stored as the ints 1 and 0. Byte, char, short and boolean values all enter the
     * table as integers; only the tag byte differs.
     */
    public final void addValue(final String name, final Object value) {
        ++size;
        if (isNamed) {
            bytes.putChar(symbolTable.addUtf8(name));
        }
        if (value instanceof String) {
            bytes.putByteAndShort(115, symbolTable.addUtf8((String) value));
        } else if (value instanceof Byte) {
            bytes.putByteAndShort(66, symbolTable.addInteger(((Byte) value).byteValue()).index);
        } else if (value instanceof Boolean) {
            int booleanValue = (Boolean) value ? 1 : 0;
            bytes.putByteAndShort(90, symbolTable.addInteger(booleanValue).index);
        } else if (value instanceof Character) {
            bytes.putByteAndShort(67, symbolTable.addInteger(((Character) value).charValue()).index);
        } else if (value instanceof Short) {
            bytes.putByteAndShort(83, symbolTable.addInteger(((Short) value).shortValue()).index);
        } else if (value instanceof Descriptor) {
            bytes.putByteAndShort(99, symbolTable.addUtf8(((Descriptor) value).getDescriptor()));
        } else if (value instanceof byte[]) {
            byte[] byteArray = (byte[]) value;
            bytes.putByteAndShort(91, byteArray.length);
            for (byte element : byteArray) {
                bytes.putByteAndShort(66, symbolTable.addInteger(element).index);
            }
        } else if (value instanceof boolean[]) {
            boolean[] booleanArray = (boolean[]) value;
            bytes.putByteAndShort(91, booleanArray.length);
            for (boolean element : booleanArray) {
                bytes.putByteAndShort(90, symbolTable.addInteger(element ? 1 : 0).index);
            }
        } else if (value instanceof short[]) {
            short[] shortArray = (short[]) value;
            bytes.putByteAndShort(91, shortArray.length);
            for (short element : shortArray) {
                bytes.putByteAndShort(83, symbolTable.addInteger(element).index);
            }
        } else if (value instanceof char[]) {
            char[] charArray = (char[]) value;
            bytes.putByteAndShort(91, charArray.length);
            for (char element : charArray) {
                bytes.putByteAndShort(67, symbolTable.addInteger(element).index);
            }
        } else if (value instanceof int[]) {
            int[] intArray = (int[]) value;
            bytes.putByteAndShort(91, intArray.length);
            for (int element : intArray) {
                bytes.putByteAndShort(73, symbolTable.addInteger(element).index);
            }
        } else if (value instanceof long[]) {
            long[] longArray = (long[]) value;
            bytes.putByteAndShort(91, longArray.length);
            for (long element : longArray) {
                bytes.putByteAndShort(74, symbolTable.addLong(element).index);
            }
        } else if (value instanceof float[]) {
            float[] floatArray = (float[]) value;
            bytes.putByteAndShort(91, floatArray.length);
            for (float element : floatArray) {
                bytes.putByteAndShort(70, symbolTable.addFloat(element).index);
            }
        } else if (value instanceof double[]) {
            double[] doubleArray = (double[]) value;
            bytes.putByteAndShort(91, doubleArray.length);
            for (double element : doubleArray) {
                bytes.putByteAndShort(68, symbolTable.addDouble(element).index);
            }
        } else {
            // Any other value goes through addConstant, and the symbol's tag picks the tag byte by
            // position in the string, so a tag beyond the string's end throws
            // StringIndexOutOfBoundsException.
            Symbol symbol = symbolTable.addConstant(value);
            bytes.putByteAndShort(".s.IFJDCS".charAt(symbol.tag), symbol.index);
        }
    }

    /**
     * Appends the array tag with a zero element count and returns an unnamed writer over the same
     * bytes, whose lengthOffset points at that count. Values added to the returned writer land
     * right after the header, and the count is filled in only when updateLength runs on that
     * writer.
     */
    public final AnnotationWriter visitArray(final String name) {
        size++;
        if (isNamed) {
            bytes.putChar(symbolTable.addUtf8(name));
        }
        bytes.putByteAndShort(91, 0);
        int lengthOffset = bytes.length - 2;
        return new AnnotationWriter(symbolTable, false, bytes, bytes, lengthOffset);
    }

    /**
     * Stores size big-endian in two bytes, so only its low 16 bits survive; 300 is written as 01
     * 2C.
     */
    public final void updateLength() {
        if (sizeBytes != null) {
            byte[] data = (byte[]) sizeBytes.data;
            data[lengthOffset] = (byte) (size >>> 8);
            data[lengthOffset + 1] = (byte) size;
        }
    }
}
