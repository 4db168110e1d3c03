package it.fenlatec;

import java.math.BigInteger;

public final class RsaPublicKeyConstants {
  public static final BigInteger      publicExponent = new BigInteger("65537");
  public static final byte[]          keyPartA = {};
  public static final byte[]          keyPartB = {};
  public static final byte[]          keyPartE = {}; 
  public static final BigInteger      modulus = new BigInteger("");
}
