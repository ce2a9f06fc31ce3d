// Stand-in for the outside helper package iaik.servertools, written from this project's calls;
// hands on to BouncyCastle for the ASN.1 decoding.
package iaik.servertools;

import iaik.asn1.ObjectID;

import java.io.IOException;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1String;

/**
 * The X.509 extension marking a public authority's certificate; its value may carry the
 * authority's identifier as a string (alone or as the first element of a SEQUENCE).
 */
public class PublicAuthorityIdentifier {

  /** The extension's object identifier. */
  public static final ObjectID oid = new ObjectID("1.2.40.0.10.1.1.1", "PublicAuthorityIdentifier");

  /** The identifier, <code>null</code> if the extension carries none. */
  protected String publicAuthorityIdentifier_;

  /**
   * Decodes the extension value.
   * @param extensionValue the DER encoding inside the extension's OCTET STRING.
   * @throws IOException if it cannot be decoded.
   */
  public PublicAuthorityIdentifier(byte[] extensionValue) throws IOException {
    ASN1Primitive value = ASN1Primitive.fromByteArray(extensionValue);
    if (value instanceof ASN1Sequence && ((ASN1Sequence) value).size() > 0) {
      value = ((ASN1Sequence) value).getObjectAt(0).toASN1Primitive();
    }
    if (value instanceof ASN1String) {
      publicAuthorityIdentifier_ = ((ASN1String) value).getString();
    }
  }

  /**
   * Reads the extension from a certificate.
   * @param cert the certificate.
   * @return the extension, or <code>null</code> if the certificate has none.
   * @throws IOException if the extension cannot be decoded.
   */
  public static PublicAuthorityIdentifier getExtension(X509Certificate cert) throws IOException {
    byte[] extension = cert.getExtensionValue(oid.getID());
    return (extension == null) ? null : new PublicAuthorityIdentifier(
        ASN1OctetString.getInstance(extension).getOctets());
  }

  /**
   * @return the public authority's identifier, <code>null</code> if the extension carries none.
   */
  public String getPublicAuthorityIdentifier() {
    return publicAuthorityIdentifier_;
  }
}
