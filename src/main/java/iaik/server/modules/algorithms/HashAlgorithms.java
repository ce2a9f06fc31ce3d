package iaik.server.modules.algorithms;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Names of the hash algorithms the crypto modules know.
 */
public class HashAlgorithms {

  /** MD2. */
  public static final String MD2 = "MD2";

  /** MD5. */
  public static final String MD5 = "MD5";

  /** SHA-1. */
  public static final String SHA1 = "SHA-1";

  /** SHA-224. */
  public static final String SHA224 = "SHA-224";

  /** SHA-256. */
  public static final String SHA256 = "SHA-256";

  /** SHA-384. */
  public static final String SHA384 = "SHA-384";

  /** SHA-512. */
  public static final String SHA512 = "SHA-512";

  /** RIPEMD-128. */
  public static final String RIPEMD128 = "RIPEMD128";

  /** RIPEMD-160. */
  public static final String RIPEMD160 = "RIPEMD160";

  /** Whirlpool. */
  public static final String WHIRLPOOL = "WHIRLPOOL";

  /** All hash algorithm names above (unmodifiable). */
  public static final Set ALL = Collections.unmodifiableSet(new HashSet(Arrays.asList(
    new String[] { MD2, MD5, SHA1, SHA224, SHA256, SHA384, SHA512, RIPEMD128, RIPEMD160,
      WHIRLPOOL })));

  /**
   * Holds constants only.
   */
  private HashAlgorithms() {
  }
}
