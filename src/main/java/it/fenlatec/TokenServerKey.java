package it.fenlatec;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.Properties;

/**
 * The token server's public key as the app starts with it. The system property fenlatec.tokenKey
 * names a properties file with the key of another token server (e.g. a local stand-in):
 * "modulus" and "exponent" in decimal. Without it the code's own key stays.
 */
public final class TokenServerKey {
  public static final String TOKEN_KEY_SETTING = "fenlatec.tokenKey";

  private TokenServerKey() {
  }

  public static BigInteger modulus(BigInteger codeModulus) {
    return value("modulus", codeModulus);
  }

  public static BigInteger exponent(BigInteger codeExponent) {
    return value("exponent", codeExponent);
  }

  private static BigInteger value(String name, BigInteger codeValue) {
    String path = System.getProperty(TOKEN_KEY_SETTING);
    if (path == null) {
      return codeValue;
    }
    Properties key = new Properties();
    try (InputStream in = new FileInputStream(path)) {
      key.load(in);
    } catch (IOException e) {
      throw new IllegalStateException("Can't read " + TOKEN_KEY_SETTING + " " + path, e);
    }
    String value = key.getProperty(name);
    return value == null ? codeValue : new BigInteger(value);
  }
}
