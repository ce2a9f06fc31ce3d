// Stand-in for the outside package iaik.smime.ess, written from this project's calls; hands on to BouncyCastle.
package iaik.smime.ess;

import iaik.asn1.ObjectID;

/**
 * The SigningCertificateV2 attribute (RFC 5035); subclasses do the coding.
 */
public abstract class SigningCertificateV2 extends ESSAttributeValue {

  /** id-aa-signingCertificateV2. */
  public static final ObjectID oid = new ObjectID("1.2.840.113549.1.9.16.2.47", "SigningCertificateV2");

  public ObjectID getAttributeType() {
    return oid;
  }
}
