// Stand-in for the outside package iaik.pkcs.pkcs12, written from this project's calls;
// filled by PKCS12 from the JDK's PKCS12 KeyStore.
package iaik.pkcs.pkcs12;

import java.security.PrivateKey;

/**
 * The private key of a PKCS#12 file.
 */
public class KeyBag {

  private final PrivateKey privateKey_;

  KeyBag(PrivateKey privateKey) {
    privateKey_ = privateKey;
  }

  public PrivateKey getPrivateKey() {
    return privateKey_;
  }
}
