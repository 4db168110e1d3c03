/*
 * Exposes one shared CryptoKeys instance, made when the class loads, under six names; a change
 * made through any field shows through all of them.
 */
package ralleria;

public final class ConfigHolder {
    public static final CryptoKeys defaultConfiguration = new CryptoKeys();
    public static final CryptoKeys cryptoKeys = defaultConfiguration;
    public static final CryptoKeys keys = defaultConfiguration;
    public static final CryptoKeys config = defaultConfiguration;
    public static final CryptoKeys current = defaultConfiguration;
    public static final CryptoKeys defaultKeys = defaultConfiguration;
}
