/*
 * Growable big-endian byte buffer used to assemble class-file structures. data holds a byte array
 * and length counts the bytes written. Each put method checks for room, calls enlarge when needed,
 * writes at length and advances it. putUTF8 writes modified UTF-8 and can patch a two-byte length
 * field placed just before the string.
 */
package app.classfile;

import java.io.Serializable;

public final class ByteVector {
    
    /**
     * Declared Serializable, but every method casts it to byte[], so the data given to the
     * two-argument constructor must be a byte array.
     */
    public Serializable data;
    public int length;

    public ByteVector() {
        this.data = new byte[64];
    }

    public ByteVector(int initialSize) {
        this.data = new byte[initialSize];
    }

    /**
     * Wraps existing content: the first size bytes of data count as already written, and later
     * writes go after them.
     */
    public ByteVector(int size, Serializable data) {
        this.length = size;
        this.data = data;
    }

    /**
     * Grows to twice the current capacity or to length plus minimumSize, whichever is larger. With
     * capacity 64, length 60 and minimumSize 10, the new capacity is 128. Only the first length
     * bytes are copied.
     */
    public void enlarge(int minimumSize) {
        byte[] data = (byte[]) this.data;
        int newCapacity = 2 * data.length;
        int minCapacity = minimumSize + length;
        if (newCapacity <= minCapacity) {
            newCapacity = minCapacity;
        }
        byte[] newData = new byte[newCapacity];
        System.arraycopy(data, 0, newData, 0, length);
        this.data = newData;
    }

    /**
     * Writes both arguments as single bytes in the given order, without splitting either into high
     * and low parts.
     */
    public void putShort(int firstByte, int secondByte) {
        int newLength = length + 2;
        if (newLength > ((byte[]) this.data).length) {
            this.enlarge(2);
        }
        byte[] data = (byte[]) this.data;
        int index = this.length;
        data[index] = (byte) firstByte;
        data[index + 1] = (byte) secondByte;
        this.length = newLength;
    }

    /**
     * Writes opcode as one byte, then the low 16 bits of value, high byte first.
     */
    public void putByteAndShort(int opcode, int value) {
        int length = this.length;
        int newLength = length + 3;
        if (newLength > ((byte[]) this.data).length) {
            this.enlarge(3);
        }
        byte[] data = (byte[]) this.data;
        data[length] = (byte) opcode;
        data[length + 1] = (byte) (value >>> 8);
        data[length + 2] = (byte) value;
        this.length = newLength;
    }

    /**
     * Characters 1 to 127 take one byte, character 0 and characters 128 to 2047 take two, and
     * higher ones take three, so 233 becomes C3 A9. The count starts at start and walks only the
     * characters from start on, so the first start characters are taken as already written at one
     * byte each. A total above maxLength throws IllegalArgumentException before anything is
     * written.
     */
    public void putUTF8(int start, int maxLength, String str) {
        int charLength = str.length();
        int byteLength = start;
        int i = byteLength;
        while (i < charLength) {
            int code = str.charAt(i);
            if (code >= 1 && code <= 127) {
                ++byteLength;
            } else if (code > 2047) {
                byteLength += 3;
            } else {
                byteLength += 2;
            }
            ++i;
        }
        if (byteLength > maxLength) {
            throw new IllegalArgumentException();
        }
        int oldLength = length;
        int newLength = oldLength + byteLength - start;
        // The length field is taken to be the two bytes just before the first start bytes already
        // in the buffer; when the buffer is too short for that, no length is written.
        int byteFieldOffset = oldLength - start - 2;
        if (byteFieldOffset >= 0) {
            byte[] data = (byte[]) this.data;
            data[byteFieldOffset] = (byte) (byteLength >>> 8);
            data[byteFieldOffset + 1] = (byte) byteLength;
        }
        if (newLength > ((byte[]) this.data).length) {
            this.enlarge(newLength - oldLength);
        }
        int currentLength = length;
        int j = start;
        while (j < charLength) {
            int charCode = str.charAt(j);
            if (charCode >= 1 && charCode <= 127) {
                ((byte[]) data)[currentLength] = (byte) charCode;
                currentLength++;
            } else if (charCode > 2047) {
                ((byte[]) data)[currentLength] = (byte) (224 | (charCode >> 12 & 0xF));
                currentLength++;
                ((byte[]) data)[currentLength] = (byte) (128 | (charCode >> 6 & 0x3F));
                currentLength++;
                ((byte[]) data)[currentLength] = (byte) (128 | (charCode >> 0 & 0x3F));
                currentLength++;
            } else {
                ((byte[]) data)[currentLength] = (byte) (192 | (charCode >> 6 & 0x1F));
                currentLength++;
                ((byte[]) data)[currentLength] = (byte) (128 | (charCode >> 0 & 0x3F));
                currentLength++;
            }
            j++;
        }
        length = currentLength;
    }

    public void putByte(int value) {
        int oldLength = length;
        int newLength = oldLength + 1;
        if (newLength > ((byte[]) data).length) {
            enlarge(1);
        }
        ((byte[]) data)[oldLength] = (byte) value;
        length = newLength;
    }

    /**
     * A null source still advances length by the given count, leaving those bytes unwritten.
     */
    public void putByteArray(int offset, int length, byte[] bytes) {
        int oldLength = this.length;
        int newLength = oldLength + length;
        if (newLength > ((byte[]) this.data).length) {
            this.enlarge(length);
        }
        if (bytes != null) {
            System.arraycopy(bytes, offset, (byte[]) this.data, this.length, length);
        }
        this.length += length;
    }

    /**
     * Writes the four bytes high byte first.
     */
    public void putInt(final int value) {
        int oldLength = this.length;
        int newLength = oldLength + 4;
        if (newLength > ((byte[]) data).length) {
            enlarge(4);
        }
        byte[] currentData = (byte[]) data;
        int length = oldLength;
        currentData[length++] = (byte) (value >>> 24);
        currentData[length++] = (byte) (value >>> 16);
        currentData[length++] = (byte) (value >>> 8);
        currentData[length] = (byte) value;
        this.length = newLength;
    }

    /**
     * Writes the high 32 bits, then the low 32 bits, each high byte first.
     */
    public void putLong(final long value) {
        int oldLength = this.length;
        int newLength = oldLength + 8;
        if (newLength > ((byte[]) data).length) {
            enlarge(8);
        }
        int intValue = (int) (value >>> 32);
        byte[] currentData = (byte[]) data;
        int i = oldLength;
        currentData[i++] = (byte) (intValue >>> 24);
        currentData[i++] = (byte) (intValue >>> 16);
        currentData[i++] = (byte) (intValue >>> 8);
        currentData[i++] = (byte) intValue;
        intValue = (int) value;
        currentData[i++] = (byte) (intValue >>> 24);
        currentData[i++] = (byte) (intValue >>> 16);
        currentData[i++] = (byte) (intValue >>> 8);
        currentData[i] = (byte) intValue;
        this.length = newLength;
    }

    /**
     * Writes the low 16 bits of value, high byte first.
     */
    public void putChar(int value) {
        int oldLength = length;
        int newLength = oldLength + 2;
        if (newLength > ((byte[]) data).length) {
            enlarge(2);
        }
        int index = oldLength + 1;
        byte[] dataArray = (byte[]) data;
        dataArray[oldLength] = (byte) (value >>> 8);
        dataArray[index] = (byte) value;
        length = newLength;
    }
}
