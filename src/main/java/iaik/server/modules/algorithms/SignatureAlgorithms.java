package iaik.server.modules.algorithms;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Names of the signature algorithms (hash and signature in one) the modules know.
 */
public class SignatureAlgorithms {

  /**
   * All signature algorithm names (unmodifiable): RSA PKCS#1 v1.5, RSA-PSS with MGF1 (the salt
   * as long as the hash), DSA and ECDSA.
   */
  public static final Set ALL = Collections.unmodifiableSet(new HashSet(Arrays.asList(
    new String[] { "MD2withRSA", "MD5withRSA", "SHA1withRSA", "SHA224withRSA", "SHA256withRSA",
      "SHA384withRSA", "SHA512withRSA", "RIPEMD128withRSA", "RIPEMD160withRSA",
      "WHIRLPOOLwithRSA", "MD2withRSAandMGF1", "MD5withRSAandMGF1", "SHA1withRSAandMGF1",
      "SHA224withRSAandMGF1", "SHA256withRSAandMGF1", "SHA384withRSAandMGF1",
      "SHA512withRSAandMGF1", "RIPEMD128withRSAandMGF1", "RIPEMD160withRSAandMGF1",
      "WHIRLPOOLwithRSAandMGF1", "SHA1withDSA", "SHA1withECDSA", "SHA224withECDSA",
      "SHA256withECDSA", "SHA384withECDSA", "SHA512withECDSA", "RIPEMD160withECDSA",
      "WHIRLPOOLwithECDSA" })));

  /**
   * Holds constants only.
   */
  private SignatureAlgorithms() {
  }
}
