// Stand-in for the outside signature validation package iaik.ades.cades, written from this
// project's calls; reads the signer's attributes through the iaik.cms stand-in.
package iaik.ades.cades;

import iaik.asn1.structures.Attribute;
import iaik.cms.SignedDataStream;
import iaik.cms.SignerInfo;
import iaik.esi.sva.validation.ValidationData;
import iaik.x509.X509Certificate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A CMS signer under validation. The caller's subclass supplies the cryptographic verification.
 */
public abstract class CAdESSignatureWrapper extends ValidationData {

  /** id-aa-signatureTimeStampToken. */
  protected static final String SIGNATURE_TIME_STAMP = "1.2.840.113549.1.9.16.2.14";
  /** id-aa-ets-certValues and id-aa-ets-revocationValues. */
  protected static final String[] VALIDATION_DATA = {
      "1.2.840.113549.1.9.16.2.23", "1.2.840.113549.1.9.16.2.24"};
  /** id-aa-ets-archiveTimestampV2 and archive-time-stamp-v3. */
  protected static final String[] ARCHIVE_TIME_STAMP = {
      "1.2.840.113549.1.9.16.2.48", "0.4.0.1733.2.4"};

  protected SignedDataStream signedData_;
  protected SignerInfo signerInfo_;
  protected X509Certificate signerCert_;

  /**
   * @param signedData the SignedData holding the signer.
   * @param signerInfo the signer.
   * @param signerCert the signer's certificate, <code>null</code> if unknown.
   */
  public CAdESSignatureWrapper(SignedDataStream signedData, SignerInfo signerInfo,
      X509Certificate signerCert) {
    signedData_ = signedData;
    signerInfo_ = signerInfo;
    signerCert_ = signerCert;
  }

  /**
   * The signer certificate followed by its issuers among the SignedData's certificates.
   */
  protected List getCertificateChain() {
    List chain = new ArrayList();
    if (signerCert_ == null) {
      return chain;
    }
    List pool = new ArrayList(Arrays.asList(signedData_.getCertificates()));
    X509Certificate current = signerCert_;
    chain.add(current);
    while (!current.getIssuerX500Principal().equals(current.getSubjectX500Principal())) {
      X509Certificate issuer = null;
      for (int i = 0; i < pool.size() && issuer == null; i++) {
        X509Certificate candidate = (X509Certificate) pool.get(i);
        if (candidate.getSubjectX500Principal().equals(current.getIssuerX500Principal())
            && !chain.contains(candidate)) {
          issuer = candidate;
        }
      }
      if (issuer == null) {
        break;
      }
      chain.add(issuer);
      current = issuer;
    }
    return chain;
  }

  /**
   * @return whether the signer has an unsigned attribute of one of the given types.
   */
  protected boolean hasUnsignedAttribute(String[] types) {
    Attribute[] attributes = signerInfo_.getUnsignedAttributes();
    for (int i = 0; attributes != null && i < attributes.length; i++) {
      if (Arrays.asList(types).contains(attributes[i].getType().getID())) {
        return true;
      }
    }
    return false;
  }

  protected boolean hasSignatureTimeStamp() {
    return hasUnsignedAttribute(new String[] {SIGNATURE_TIME_STAMP});
  }

  protected boolean hasValidationData() {
    return hasUnsignedAttribute(VALIDATION_DATA);
  }

  protected boolean hasArchiveTimeStamp() {
    return hasUnsignedAttribute(ARCHIVE_TIME_STAMP);
  }

  protected String getFormatName() {
    return "CMS";
  }

  protected String getFormPrefix() {
    return "CAdES";
  }
}
