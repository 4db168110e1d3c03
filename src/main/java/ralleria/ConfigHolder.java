package ralleria;

public final class ConfigHolder {
    public static final CryptoKeys defaultConfiguration = new CryptoKeys();
}
