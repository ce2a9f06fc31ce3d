package iaik.server.modules.xmlverify;

import iaik.server.modules.xmlsign.Utility;
import iaik.servertools.Constants;

import java.util.List;

/**
 * Holds the parts of one verification result as given to the constructor.
 */
class XMLSignatureVerificationResultImplementation
  implements XMLSignatureVerificationResult
{


  protected Integer signatureValueVerificationResult_;

  protected List referenceDataList_;

  protected List dsigManifestList_;

  protected SecurityLayerManifest securityLayerManifest_;

  protected CertificateValidationResult certificateValidationResult_;

  protected List signedProperties_;

  protected Integer signingCertificateVerificationResult_;


  protected XMLSignatureVerificationResultImplementation(
    Integer signatureValueVerificationResult,
    List referenceDataList,
    List dsigManifestList,
    SecurityLayerManifest securityLayerManifest,
    CertificateValidationResult certificateValidationResult,
    List signedProperties,
    Integer signingCertificateVerificationResult
  )
  {
    signatureValueVerificationResult_ = signatureValueVerificationResult;
    referenceDataList_ = referenceDataList;
    dsigManifestList_ = dsigManifestList;
    securityLayerManifest_ = securityLayerManifest;
    certificateValidationResult_ = certificateValidationResult;
    signedProperties_ = signedProperties;
    signingCertificateVerificationResult_ = signingCertificateVerificationResult;
  } // end XMLSignatureVerificationResultImplementation(...)


  public Integer getSignatureValueVerificationResult()
  {
    return signatureValueVerificationResult_;
  }


  public List getReferenceDataList()
  {
    return referenceDataList_;
  }


  public List getDsigManifestList()
  {
    return dsigManifestList_;
  }


  public SecurityLayerManifest getSecurityLayerManifest()
  {
    return securityLayerManifest_;
  }


  public CertificateValidationResult getCertificateValidationResult()
  {
    return certificateValidationResult_;
  }


  public List getSignedProperties()
  {
    return signedProperties_;
  }


  public Integer getSigningCertificateVerificationResult()
  {
    return signingCertificateVerificationResult_;
  }


  public String toString()
  {
    StringBuffer buffer = new StringBuffer(1024);
    buffer.append("signature value: ");
    buffer.append(CODE_SIGNATURE_VALID.equals(signatureValueVerificationResult_) ? "valid" : "INVALID");
    buffer.append(Constants.LINE_SEPARATOR);
    buffer.append(referenceDataList_.size());
    buffer.append(" references in SignedInfo: ");
    buffer.append(Constants.LINE_SEPARATOR);
    Utility.appendList(buffer, referenceDataList_);
    buffer.append(Constants.LINE_SEPARATOR);
    buffer.append(dsigManifestList_.size());
    buffer.append(" dsig manifests");
    buffer.append(Constants.LINE_SEPARATOR);
    Utility.appendList(buffer, dsigManifestList_);
    buffer.append(Constants.LINE_SEPARATOR);
    buffer.append((securityLayerManifest_ == null) ? "no Security-Layer manifest" : securityLayerManifest_.toString());
    buffer.append(Constants.LINE_SEPARATOR);
    buffer.append((certificateValidationResult_ == null)
      ? "no signer certificate" : certificateValidationResult_.toString());
    buffer.append(Constants.LINE_SEPARATOR);
    buffer.append(signedProperties_.size());
    buffer.append(" signed properties: ");
    buffer.append(Constants.LINE_SEPARATOR);
    Utility.appendList(buffer, signedProperties_);
    buffer.append(Constants.LINE_SEPARATOR);
    buffer.append("signing certificate property: ");
    String signingCertificateString;
    switch (signingCertificateVerificationResult_.intValue()) {
      case -1: signingCertificateString = "not checked"; break;
      case 0: signingCertificateString = "identifies the signer certificate"; break;
      default: signingCertificateString = "does NOT identify the signer certificate"; break;
    } // end switch()
    buffer.append(signingCertificateString);
    return buffer.toString();
  } // end toString()


} // end class XMLSignatureVerificationResultImplementation
