package it.fenlatec;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.Base64;
import java.util.Properties;

public final class RsaPublicKeyConstants {
  /**
   * The system property fenlatec.contentKey names a properties file with the content server's key:
   * "modulus" (decimal), "iv" and "key" (Base64, the at-rest AES IV and key). What it does not give
   * keeps the values written here.
   */
  public static final String CONTENT_KEY_SETTING = "fenlatec.contentKey";
  private static final Properties contentKey = load(System.getProperty(CONTENT_KEY_SETTING));

  public static final BigInteger      publicExponent = new BigInteger("65537");
  public static final byte[]          keyPartA = bytes("iv", new byte[] {});
  public static final byte[]          keyPartB = bytes("key", new byte[] {});
  public static final byte[]          keyPartE = {}; 
  public static final BigInteger      modulus = new BigInteger(contentKey.getProperty("modulus", ""));

  private static Properties load(String path) {
    Properties properties = new Properties();
    if (path != null) {
      try (InputStream in = new FileInputStream(path)) {
        properties.load(in);
      } catch (IOException e) {
        throw new IllegalStateException("Can't read " + CONTENT_KEY_SETTING + " " + path, e);
      }
    }
    return properties;
  }

  private static byte[] bytes(String name, byte[] defaultValue) {
    String value = contentKey.getProperty(name);
    return value == null ? defaultValue : Base64.getDecoder().decode(value);
  }
}
