/*
 * Carries the outcome of one XML signature verification as a plain value object. The
 * package-private constructor takes every part at once, and each getter hands back the field set
 * there, with no checks, defaults or copying. Whatever the caller passes, including null or an
 * empty list, is what the interface methods later report. So the rules stated on the interface
 * (references in document order, empty rather than null lists, the -1/0/1 signing certificate
 * code) hold only as far as the code building this object keeps them.
 */
package iaik.server.modules.xmlverify;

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


  /**
   * Stores each reference as given, so a list the caller changes afterwards is seen through the
   * getters, and a null argument stays null.
   */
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


} // end class XMLSignatureVerificationResultImplementation
