package iaik.server.modules.keys;

import java.math.BigInteger;

/**
 * Names a key entry: the ID of the key module holding it, and issuer and serial number of the
 * entry's certificate. Two IDs with the same values are equal.
 */
public interface KeyEntryID {

  /**
   * Returns the ID of the key module holding the key entry.
   *
   * @return The module ID.
   */
  public String getModuleID();

  /**
   * Returns the issuer of the key entry's certificate.
   *
   * @return The issuer's distinguished name as an RFC 2253 string.
   */
  public String getCertificateIssuer();

  /**
   * Returns the serial number of the key entry's certificate.
   *
   * @return The serial number.
   */
  public BigInteger getCertificateSerialNumber();
}
