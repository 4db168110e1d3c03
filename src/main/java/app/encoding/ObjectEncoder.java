/*
 * An encoder whose context is an ObjectEncoderContext, which takes named fields.
 */
package app.encoding;

public interface ObjectEncoder<T> extends ContextEncoder<T, ObjectEncoderContext> {
}
