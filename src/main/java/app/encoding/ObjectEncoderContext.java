/*
 * Receives the fields of one object, each keyed by a FieldDescriptor. Every add method returns a
 * context so calls can be chained, and any of them may throw IOException.
 */
package app.encoding;

import java.io.IOException;

public interface ObjectEncoderContext {
    ObjectEncoderContext addObject(FieldDescriptor field, Object value) throws IOException;

    ObjectEncoderContext addBoolean(FieldDescriptor field, boolean value) throws IOException;

    ObjectEncoderContext addInt(FieldDescriptor field, int value) throws IOException;

    ObjectEncoderContext addLong(FieldDescriptor field, long value) throws IOException;

    ObjectEncoderContext addDouble(FieldDescriptor field, double value) throws IOException;
}
