/*
 * Writes one value into a context of the given type and may fail with IOException.
 */
package app.encoding;

import java.io.IOException;

public interface ContextEncoder<TValue, TContext> {
    void encode(TValue value, TContext context) throws IOException;
}
