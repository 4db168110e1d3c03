/*
 * Factory that creates a Destination from a name, an Encoding and a Transformer.
 */
package app.transport;

import app.common.Destination;

public interface TransportBackend {
    Destination create(String name, Encoding encoding, Transformer transformer);
}
