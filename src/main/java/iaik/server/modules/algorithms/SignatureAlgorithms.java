package iaik.server.modules.algorithms;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Names of the signature algorithms (hash and signature in one) the modules know.
 */
public class SignatureAlgorithms {

  /** RSA PKCS#1 v1.5 signatures. */
  public static final String MD2_WITH_RSA = "MD2withRSA";
  public static final String MD5_WITH_RSA = "MD5withRSA";
  public static final String SHA1_WITH_RSA = "SHA1withRSA";
  public static final String SHA224_WITH_RSA = "SHA224withRSA";
  public static final String SHA256_WITH_RSA = "SHA256withRSA";
  public static final String SHA384_WITH_RSA = "SHA384withRSA";
  public static final String SHA512_WITH_RSA = "SHA512withRSA";
  public static final String RIPEMD128_WITH_RSA = "RIPEMD128withRSA";
  public static final String RIPEMD160_WITH_RSA = "RIPEMD160withRSA";
  public static final String WHIRLPOOL_WITH_RSA = "WHIRLPOOLwithRSA";

  /** RSA-PSS signatures with MGF1 (the salt as long as the hash). */
  public static final String MD2_WITH_RSA_AND_MGF1 = "MD2withRSAandMGF1";
  public static final String MD5_WITH_RSA_AND_MGF1 = "MD5withRSAandMGF1";
  public static final String SHA1_WITH_RSA_AND_MGF1 = "SHA1withRSAandMGF1";
  public static final String SHA224_WITH_RSA_AND_MGF1 = "SHA224withRSAandMGF1";
  public static final String SHA256_WITH_RSA_AND_MGF1 = "SHA256withRSAandMGF1";
  public static final String SHA384_WITH_RSA_AND_MGF1 = "SHA384withRSAandMGF1";
  public static final String SHA512_WITH_RSA_AND_MGF1 = "SHA512withRSAandMGF1";
  public static final String RIPEMD128_WITH_RSA_AND_MGF1 = "RIPEMD128withRSAandMGF1";
  public static final String RIPEMD160_WITH_RSA_AND_MGF1 = "RIPEMD160withRSAandMGF1";
  public static final String WHIRLPOOL_WITH_RSA_AND_MGF1 = "WHIRLPOOLwithRSAandMGF1";

  /** DSA signatures. */
  public static final String SHA1_WITH_DSA = "SHA1withDSA";

  /** ECDSA signatures. */
  public static final String SHA1_WITH_ECDSA = "SHA1withECDSA";
  public static final String SHA224_WITH_ECDSA = "SHA224withECDSA";
  public static final String SHA256_WITH_ECDSA = "SHA256withECDSA";
  public static final String SHA384_WITH_ECDSA = "SHA384withECDSA";
  public static final String SHA512_WITH_ECDSA = "SHA512withECDSA";
  public static final String RIPEMD160_WITH_ECDSA = "RIPEMD160withECDSA";
  public static final String WHIRLPOOL_WITH_ECDSA = "WHIRLPOOLwithECDSA";

  /** All signature algorithm names above (unmodifiable). */
  public static final Set ALL = Collections.unmodifiableSet(new HashSet(Arrays.asList(
    new String[] { MD2_WITH_RSA, MD5_WITH_RSA, SHA1_WITH_RSA, SHA224_WITH_RSA, SHA256_WITH_RSA,
      SHA384_WITH_RSA, SHA512_WITH_RSA, RIPEMD128_WITH_RSA, RIPEMD160_WITH_RSA,
      WHIRLPOOL_WITH_RSA, MD2_WITH_RSA_AND_MGF1, MD5_WITH_RSA_AND_MGF1, SHA1_WITH_RSA_AND_MGF1,
      SHA224_WITH_RSA_AND_MGF1, SHA256_WITH_RSA_AND_MGF1, SHA384_WITH_RSA_AND_MGF1,
      SHA512_WITH_RSA_AND_MGF1, RIPEMD128_WITH_RSA_AND_MGF1, RIPEMD160_WITH_RSA_AND_MGF1,
      WHIRLPOOL_WITH_RSA_AND_MGF1, SHA1_WITH_DSA, SHA1_WITH_ECDSA, SHA224_WITH_ECDSA,
      SHA256_WITH_ECDSA, SHA384_WITH_ECDSA, SHA512_WITH_ECDSA, RIPEMD160_WITH_ECDSA,
      WHIRLPOOL_WITH_ECDSA })));

  /**
   * Holds constants only.
   */
  private SignatureAlgorithms() {
  }
}
