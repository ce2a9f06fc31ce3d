// Stand-in for the outside signature validation package iaik.esi.sva, written from this project's
// calls; hands on to the JDK.
package iaik.esi.sva;

import java.security.NoSuchAlgorithmException;
import java.security.cert.CertPathValidator;

/**
 * Configuration of the signature validation library. It is configured when the certificate path
 * validation it relies on (the JDK's PKIX) is available.
 */
public class LibraryConfiguration {

  protected boolean configured_;

  public LibraryConfiguration() {
    try {
      CertPathValidator.getInstance("PKIX");
      configured_ = true;
    } catch (NoSuchAlgorithmException e) {
      configured_ = false;
    }
  }

  public boolean isConfigured() {
    return configured_;
  }
}
