/*
 * An encoder that writes one value into a ValueEncoderContext, with no field names.
 */
package app.encoding;

public interface ValueEncoder<T> extends ContextEncoder<T, ValueEncoderContext> {
}
