// Stand-in for the outside package iaik.pki, written from this project's calls; hands on to the JDK.
package iaik.pki;

import iaik.logging.TransactionId;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps the PKI configuration and hands out its trust profiles.
 */
public class PKIFactory {

  private static final PKIFactory INSTANCE = new PKIFactory();

  /** Trust profile identifier to {@link PKIProfile}. */
  protected Map profiles_ = new HashMap();

  protected PKIFactory() {
  }

  public static PKIFactory getInstance() {
    return INSTANCE;
  }

  /**
   * Reads the trust anchors of every trust profile of the configuration and keeps the profiles.
   * @param configuration the configuration.
   * @param tid transaction id (not used by this stand-in).
   * @throws PKIException if a trust anchor location cannot be read or holds no certificate.
   */
  public synchronized void configure(PKIConfiguration configuration, TransactionId tid)
      throws PKIException {
    Map profiles = new HashMap();
    for (Iterator it = configuration.getTrustProfiles().entrySet().iterator(); it.hasNext();) {
      Map.Entry entry = (Map.Entry) it.next();
      profiles.put(entry.getKey(), new PKIProfile(readCertificates((String) entry.getValue())));
    }
    profiles_ = profiles;
  }

  /**
   * @param id a trust profile identifier.
   * @return the configured profile, or <code>null</code> if there is none with this identifier.
   */
  public synchronized PKIProfile getPKIProfile(String id) {
    return (PKIProfile) profiles_.get(id);
  }

  /**
   * Reads the certificates in a file.
   */
  protected static List readCertificates(String location) throws PKIException {
    List certs = new ArrayList();
    try (InputStream in = new FileInputStream(location)) {
      certs.addAll(CertificateFactory.getInstance("X.509").generateCertificates(in));
    } catch (IOException | CertificateException e) {
      throw new PKIException("Trust anchor cannot be read: " + location, e);
    }
    if (certs.isEmpty()) {
      throw new PKIException("No trust anchor found at " + location);
    }
    return certs;
  }
}
