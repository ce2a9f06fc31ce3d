// Stand-in for the outside package iaik.cms, written from this project's calls; hands on to BouncyCastle.
package iaik.cms;

import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;
import iaik.asn1.ObjectID;
import iaik.asn1.structures.AlgorithmID;
import iaik.asn1.structures.Attribute;

import java.io.IOException;
import java.security.PrivateKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.SignerInformation;

/**
 * A SignerInfo: either one to be written (signer certificate, algorithms, key, signed attributes)
 * or one parsed from a SignedData.
 */
public class SignerInfo {

  private X509Certificate signerCertificate_;
  private AlgorithmID digestAlgorithm_;
  private AlgorithmID signatureAlgorithm_;
  private PrivateKey privateKey_;
  private Attribute[] signedAttributes_;
  private Attribute[] unsignedAttributes_;
  private SignerInformation signerInformation_;

  /**
   * Creates a SignerInfo to be written; the signer is identified by issuer and serial number of
   * the given certificate. The private key is handed to the SecurityProvider that signs.
   */
  public SignerInfo(X509Certificate signerCertificate, AlgorithmID digestAlgorithm,
      AlgorithmID signatureAlgorithm, PrivateKey privateKey) {
    signerCertificate_ = signerCertificate;
    digestAlgorithm_ = digestAlgorithm;
    signatureAlgorithm_ = signatureAlgorithm;
    privateKey_ = privateKey;
  }

  SignerInfo(SignerInformation signerInformation) throws CMSException {
    signerInformation_ = signerInformation;
    try {
      digestAlgorithm_ = new AlgorithmID(ASN1Object.create(signerInformation.getDigestAlgorithmID()));
      signatureAlgorithm_ = new AlgorithmID(
          ASN1Object.create(signerInformation.toASN1Structure().getDigestEncryptionAlgorithm()));
      signedAttributes_ = convert(signerInformation.getSignedAttributes());
      unsignedAttributes_ = convert(signerInformation.getUnsignedAttributes());
    } catch (CodingException e) {
      throw new CMSException("Invalid SignerInfo: " + e.getMessage());
    }
  }

  private static Attribute[] convert(AttributeTable table) {
    if (table == null) {
      return null;
    }
    org.bouncycastle.asn1.cms.Attribute[] attributes = table.toASN1Structure().getAttributes();
    Attribute[] result = new Attribute[attributes.length];
    for (int i = 0; i < attributes.length; i++) {
      ASN1Encodable[] values = attributes[i].getAttributeValues();
      ASN1Object[] converted = new ASN1Object[values.length];
      for (int j = 0; j < values.length; j++) {
        converted[j] = ASN1Object.create(values[j]);
      }
      result[i] = new Attribute(new ObjectID(attributes[i].getAttrType().getId()), converted);
    }
    return result;
  }

  /**
   * Sets the signed attributes (content type and message digest are added on writing).
   */
  public void setSignedAttributes(Attribute[] attributes) {
    signedAttributes_ = attributes;
  }

  /**
   * Returns the signed attributes, or null if there are none.
   */
  public Attribute[] getSignedAttributes() {
    return signedAttributes_;
  }

  /**
   * Returns the unsigned attributes, or null if there are none.
   */
  public Attribute[] getUnsignedAttributes() {
    return unsignedAttributes_;
  }

  /**
   * Returns the signed attribute of the given type, or null.
   */
  public Attribute getSignedAttribute(ObjectID type) {
    if (signedAttributes_ != null) {
      for (Attribute a : signedAttributes_) {
        if (a.getType().equals(type)) {
          return a;
        }
      }
    }
    return null;
  }

  public AlgorithmID getDigestAlgorithm() {
    return digestAlgorithm_;
  }

  public AlgorithmID getSignatureAlgorithm() {
    return signatureAlgorithm_;
  }

  /**
   * Returns the signature value of a parsed SignerInfo.
   */
  public byte[] getSignatureValue() {
    return signerInformation_.getSignature();
  }

  /**
   * Whether the signer identifier of this parsed SignerInfo denotes the given certificate.
   */
  public boolean isSignerCertificate(X509Certificate certificate) {
    try {
      return signerInformation_.getSID().match(new X509CertificateHolder(certificate.getEncoded()));
    } catch (IOException | CertificateEncodingException e) {
      return false;
    }
  }

  X509Certificate getSignerCertificate() {
    return signerCertificate_;
  }

  PrivateKey getPrivateKey() {
    return privateKey_;
  }

  byte[] getEncodedSignedAttributes() throws IOException {
    return signerInformation_.getEncodedSignedAttributes();
  }

  public String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append("digestAlgorithm: ").append(digestAlgorithm_).append('\n');
    buf.append("signatureAlgorithm: ").append(signatureAlgorithm_).append('\n');
    if (signedAttributes_ != null) {
      for (Attribute a : signedAttributes_) {
        buf.append("signed attribute: ").append(a).append('\n');
      }
    }
    return buf.toString();
  }
}
