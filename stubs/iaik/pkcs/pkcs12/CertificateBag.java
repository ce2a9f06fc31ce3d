// Stand-in for the outside package iaik.pkcs.pkcs12, written from this project's calls;
// filled by PKCS12 from the JDK's PKCS12 KeyStore.
package iaik.pkcs.pkcs12;

import iaik.x509.X509Certificate;

/**
 * A certificate of a PKCS#12 file.
 */
public class CertificateBag {

  private final X509Certificate certificate_;

  CertificateBag(X509Certificate certificate) {
    certificate_ = certificate;
  }

  public X509Certificate getCertificate() {
    return certificate_;
  }

  /**
   * @return the certificates of the bags, in the same order
   */
  public static X509Certificate[] getCertificates(CertificateBag[] certificateBags) {
    X509Certificate[] certificates = new X509Certificate[certificateBags.length];
    for (int i = 0; i < certificateBags.length; i++) {
      certificates[i] = certificateBags[i].getCertificate();
    }
    return certificates;
  }
}
