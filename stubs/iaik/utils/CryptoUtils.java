// Stand-in for the outside package iaik.utils, written from this project's calls; hands on to
// the JDK.
package iaik.utils;

import java.security.MessageDigest;

/**
 * Byte block helpers.
 */
public final class CryptoUtils {

  private CryptoUtils() {
  }

  /**
   * @return whether both blocks have the same length and contents (compared in constant time)
   */
  public static boolean equalsBlock(byte[] a, byte[] b) {
    return MessageDigest.isEqual(a, b);
  }
}
