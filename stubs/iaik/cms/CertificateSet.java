// Stand-in for the outside package iaik.cms, written from this project's calls; hands on to BouncyCastle.
package iaik.cms;

import java.security.cert.Certificate;

/**
 * The certificates field of a SignedData.
 */
public class CertificateSet {

  private final Certificate[] certificates_;

  public CertificateSet(Certificate[] certificates) {
    certificates_ = certificates;
  }

  /**
   * Returns the certificates, X.509 public key certificates first.
   */
  public Certificate[] getCertificates() {
    return certificates_;
  }
}
