/*
 * Translates module algorithm names into JCA names. Hash and signature names pass through
 * unchanged when they are listed in the respective ALL set, while raw signature names go through a
 * static table filled once when the class loads. Each lookup returns null for an unknown name,
 * which SoftwareCryptoModule turns into an AlgorithmUnavailableException.
 */
package iaik.server.modules.crypto;

import iaik.server.modules.algorithms.HashAlgorithms;
import iaik.server.modules.algorithms.RawSignatureAlgorithms;
import iaik.server.modules.algorithms.SignatureAlgorithms;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the algorithm names of the modules to JCA standard names.
 */
public class Util {

  /**
   * Module raw signature algorithm name to JCA name.
   */
  protected static final Map rawSignatureNames_ = new HashMap();

  static {
    // A raw RSA signature is PKCS#1 v1.5 over the encoded DigestInfo, raw DSA and ECDSA are over
    // the hash value.
    rawSignatureNames_.put(RawSignatureAlgorithms.RSA, "NONEwithRSA");
    rawSignatureNames_.put(RawSignatureAlgorithms.DSA, "NONEwithDSA");
    rawSignatureNames_.put(RawSignatureAlgorithms.ECDSA, "NONEwithECDSA");
    rawSignatureNames_.put(RawSignatureAlgorithms.ECDSA_PLAIN, "NONEwithECDSAinP1363Format");
  }

  /**
   * Holds static methods only.
   */
  private Util() {
  }

  /**
   * Returns the JCA standard name of a signature algorithm. The signature names of the modules
   * are JCA standard names already; the RSA-PSS names "...withRSAandMGF1" are those of the
   * BouncyCastle provider.
   *
   * @param algorithmName A name of {@link SignatureAlgorithms}.
   * @return The JCA name, or <code>null</code> if the name is unknown.
   */
  public static String getJCAStandardSignatureName(String algorithmName) {
    // Membership is the only check: a name in SignatureAlgorithms.ALL maps to itself, and anything
    // else maps to null.
    return SignatureAlgorithms.ALL.contains(algorithmName) ? algorithmName : null;
  }

  /**
   * Returns the JCA standard name of a raw signature algorithm.
   *
   * @param algorithmName A name of {@link RawSignatureAlgorithms}.
   * @return The JCA name, or <code>null</code> if the name is unknown.
   */
  public static String getJCAStandardRawSignatureName(String algorithmName) {
    // This is a HashMap lookup, so a name outside the table, including null, yields null.
    return (String) rawSignatureNames_.get(algorithmName);
  }

  /**
   * Returns the JCA standard name of a hash algorithm; the hash names of the modules are JCA
   * standard names already.
   *
   * @param algorithmName A name of {@link HashAlgorithms}.
   * @return The JCA name, or <code>null</code> if the name is unknown.
   */
  public static String getJCAStandardHashName(String algorithmName) {
    return HashAlgorithms.ALL.contains(algorithmName) ? algorithmName : null;
  }
}
