package iaik.server.modules.algorithms;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Names of the hash algorithms the crypto modules know.
 */
public class HashAlgorithms {

  /** All hash algorithm names (unmodifiable). */
  public static final Set ALL = Collections.unmodifiableSet(new HashSet(Arrays.asList(
    new String[] { "MD2", "MD5", "SHA-1", "SHA-224", "SHA-256", "SHA-384", "SHA-512",
      "RIPEMD128", "RIPEMD160", "WHIRLPOOL" })));

  /**
   * Holds constants only.
   */
  private HashAlgorithms() {
  }
}
