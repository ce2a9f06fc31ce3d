package iaik.server.modules.xmlverify;

import java.util.List;

/**
 * The result of verifying an XML signature.
 */
public interface XMLSignatureVerificationResult
{

  /** <code>0</code>: the signature value is valid. */
  public static final Integer CODE_SIGNATURE_VALID = new Integer(0);

  /** <code>1</code>: the signature value is invalid. */
  public static final Integer CODE_SIGNATURE_INVALID = new Integer(1);

  /**
   * The outcome of checking the signature value over SignedInfo:
   * {@link #CODE_SIGNATURE_VALID} or {@link #CODE_SIGNATURE_INVALID}.
   */
  public Integer getSignatureValueVerificationResult();

  /**
   * The {@link ReferenceData} of the references in SignedInfo, in document order.
   */
  public List getReferenceDataList();

  /**
   * The {@link DsigManifest}s reached through references of SignedInfo; empty if there is none.
   */
  public List getDsigManifestList();

  /**
   * The Security-Layer manifest, or <code>null</code> if the signature has none.
   */
  public SecurityLayerManifest getSecurityLayerManifest();

  /**
   * The result of validating the signer certificate, or <code>null</code> if the key came
   * without certificate.
   */
  public CertificateValidationResult getCertificateValidationResult();

  /**
   * The signed XAdES properties ({@link iaik.server.modules.xml.Property}), signed signature
   * properties first; empty if the signature carries none.
   */
  public List getSignedProperties();

  /**
   * The outcome of matching the SigningCertificate property against the signer certificate:
   * -1 no such property (or no signer certificate), 0 it identifies the signer certificate,
   * 1 it does not.
   */
  public Integer getSigningCertificateVerificationResult();

} // end interface XMLSignatureVerificationResult
