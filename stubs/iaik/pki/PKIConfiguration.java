// Stand-in for the outside package iaik.pki, written from this project's calls; hands on to the JDK.
package iaik.pki;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The PKI configuration: trust profiles, each an identifier and the location of its trust anchors
 * (a certificate file, DER or PEM).
 */
public class PKIConfiguration {

  /** Trust profile identifier to trust anchor location, in the order added. */
  protected Map trustProfiles_ = new LinkedHashMap();

  /**
   * Adds a trust profile.
   * @param id the profile's identifier.
   * @param trustAnchorLocation a certificate file.
   */
  public void addTrustProfile(String id, String trustAnchorLocation) {
    trustProfiles_.put(id, trustAnchorLocation);
  }

  /**
   * @return trust profile identifier to trust anchor location.
   */
  public Map getTrustProfiles() {
    return trustProfiles_;
  }
}
