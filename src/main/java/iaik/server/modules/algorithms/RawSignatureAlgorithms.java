package iaik.server.modules.algorithms;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Names of the raw signature algorithms, i.e. signatures over a prepared hash: for RSA the
 * prepared hash is an encoded PKCS#1 DigestInfo, for DSA and ECDSA it is the bare hash value.
 */
public class RawSignatureAlgorithms {

  /** RSA (PKCS#1 v1.5) over an encoded DigestInfo. */
  public static final String RSA = "RSA";

  /** DSA over a hash value. */
  public static final String DSA = "DSA";

  /** ECDSA over a hash value, DER encoded signature value. */
  public static final String ECDSA = "ECDSA";

  /** ECDSA over a hash value, plain (r || s) signature value. */
  public static final String ECDSA_PLAIN = "ECDSAPlain";

  /** All raw signature algorithm names above (unmodifiable). */
  public static final Set ALL = Collections.unmodifiableSet(new HashSet(Arrays.asList(
    new String[] { RSA, DSA, ECDSA, ECDSA_PLAIN })));

  /**
   * Holds constants only.
   */
  private RawSignatureAlgorithms() {
  }
}
