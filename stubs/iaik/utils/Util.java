// Stand-in for the outside package iaik.utils, written from this project's calls; works on
// the JDK's certificate and name classes.
package iaik.utils;

import iaik.x509.X509Certificate;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Certificate chain and hex string helpers.
 */
public final class Util {

  private Util() {
  }

  /**
   * Arranges certificates into a chain from the end entity (a certificate that issued none of
   * the others) up to its root, following issuer and subject names. Certificates that do not
   * belong to that chain are left out.
   *
   * @param certificates the certificates, in any order
   * @param rootFirst whether to return the chain root first instead of end entity first
   * @return the chain, or an empty array if no certificate was given
   */
  public static X509Certificate[] arrangeCertificateChain(X509Certificate[] certificates,
      boolean rootFirst) {
    List<X509Certificate> chain = new ArrayList<X509Certificate>();
    X509Certificate current = null;
    for (int i = 0; i < certificates.length && current == null; i++) {
      boolean issuedOther = false;
      for (int j = 0; j < certificates.length && !issuedOther; j++) {
        issuedOther = (i != j) && issued(certificates[i], certificates[j]);
      }
      if (!issuedOther) {
        current = certificates[i];
      }
    }
    if (current == null && certificates.length > 0) {
      current = certificates[0];
    }
    while (current != null && !chain.contains(current)) {
      chain.add(current);
      X509Certificate issuer = null;
      for (int i = 0; i < certificates.length && issuer == null; i++) {
        if (certificates[i] != current && issued(certificates[i], current)) {
          issuer = certificates[i];
        }
      }
      current = issuer;
    }
    if (rootFirst) {
      Collections.reverse(chain);
    }
    return chain.toArray(new X509Certificate[0]);
  }

  private static boolean issued(X509Certificate issuer, X509Certificate subject) {
    return issuer.getSubjectX500Principal().equals(subject.getIssuerX500Principal());
  }

  /**
   * Converts a string of hex digits to bytes; characters that are no hex digits (such as the
   * "\" of a name escape or ":" separators) are skipped.
   */
  public static byte[] toByteArray(String hex) {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    int high = -1;
    for (int i = 0; i < hex.length(); i++) {
      int digit = Character.digit(hex.charAt(i), 16);
      if (digit < 0) {
        continue;
      }
      if (high < 0) {
        high = digit;
      } else {
        bytes.write((high << 4) | digit);
        high = -1;
      }
    }
    return bytes.toByteArray();
  }
}
