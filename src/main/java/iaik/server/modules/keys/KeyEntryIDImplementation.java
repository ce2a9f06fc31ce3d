/*
 * Holds the three values that name a key entry: the module ID, the certificate issuer as an RFC
 * 2253 string and the serial number, all taken once at construction. Equality and hash codes use
 * these three values, so IDs built from the same certificate for the same module can be used as
 * the same map key. Comparison works through the KeyEntryID getters, so it also matches other
 * implementations.
 */
package iaik.server.modules.keys;

import iaik.utils.RFC2253NameParserException;

import java.math.BigInteger;
import java.security.cert.X509Certificate;
import java.util.Objects;

import javax.security.auth.x500.X500Principal;

/**
 * A {@link KeyEntryID} made of a module ID and the issuer and serial number of a certificate.
 */
public class KeyEntryIDImplementation implements KeyEntryID {

  /**
   * The ID of the key module.
   */
  protected String moduleID_;

  /**
   * The certificate issuer as an RFC 2253 string.
   */
  protected String certificateIssuer_;

  /**
   * The certificate serial number.
   */
  protected BigInteger certificateSerialNumber_;

  /**
   * Creates a new KeyEntryIDImplementation.
   *
   * @param moduleID The ID of the key module holding the key entry.
   * @param certificate The certificate of the key entry.
   * @throws RFC2253NameParserException if the issuer name cannot be written as an RFC 2253
   *           string.
   */
  public KeyEntryIDImplementation(String moduleID, X509Certificate certificate)
    throws RFC2253NameParserException {
    moduleID_ = moduleID;
    try {
      // Writing the issuer in RFC 2253 form gives one string form, so IDs from the same
      // certificate compare equal as strings.
      certificateIssuer_ = certificate.getIssuerX500Principal().getName(X500Principal.RFC2253);
    } catch (IllegalArgumentException ex) {
      // The IllegalArgumentException is rethrown as the declared RFC2253NameParserException; only
      // its message is kept, not the exception itself.
      throw new RFC2253NameParserException("Cannot handle the issuer name: " + ex.getMessage());
    }
    certificateSerialNumber_ = certificate.getSerialNumber();
  }

  /**
   * @see iaik.server.modules.keys.KeyEntryID#getModuleID()
   */
  public String getModuleID() {
    return moduleID_;
  }

  /**
   * @see iaik.server.modules.keys.KeyEntryID#getCertificateIssuer()
   */
  public String getCertificateIssuer() {
    return certificateIssuer_;
  }

  /**
   * @see iaik.server.modules.keys.KeyEntryID#getCertificateSerialNumber()
   */
  public BigInteger getCertificateSerialNumber() {
    return certificateSerialNumber_;
  }

  /**
   * Equal to any key entry ID with the same module ID, issuer and serial number.
   *
   * @see java.lang.Object#equals(java.lang.Object)
   */
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    // Any KeyEntryID implementation can be equal, since the comparison below uses only its
    // getters.
    if (!(obj instanceof KeyEntryID)) {
      return false;
    }
    KeyEntryID other = (KeyEntryID) obj;
    // The module ID may be null on either side, but the issuer and serial here are non-null; the
    // issuer is compared as an exact, case-sensitive string.
    return Objects.equals(moduleID_, other.getModuleID())
      && certificateIssuer_.equals(other.getCertificateIssuer())
      && certificateSerialNumber_.equals(other.getCertificateSerialNumber());
  }

  /**
   * @see java.lang.Object#hashCode()
   */
  public int hashCode() {
    // Equal IDs give equal hashes because the same three values are combined; a null module ID
    // adds 0. Another KeyEntryID implementation equal to this one must use the same formula to
    // share hash buckets.
    return Objects.hashCode(moduleID_) ^ certificateIssuer_.hashCode()
      ^ certificateSerialNumber_.hashCode();
  }

  /**
   * @see java.lang.Object#toString()
   */
  public String toString() {
    // This text appears in messages such as the unknown key error in JCAKeyModule.
    return "Module: " + moduleID_ + ", certificate issuer: " + certificateIssuer_
      + ", serial number: " + certificateSerialNumber_;
  }
}
