package iaik.server.modules.xmlverify;

import java.util.List;

/**
 * The result of validating the signer certificate.
 */
public interface CertificateValidationResult
{

  /**
   * The certificate chain built for the signer certificate, signer certificate first.
   */
  public List getCertificateChain();

  /**
   * The certificate validation code: 0 trusted, 1 no trusted root, 2 outside validity period,
   * 3 revocation status unknown, 4 revoked, 5 revocation status on hold.
   */
  public Integer getValidationResultCode();

  /**
   * Whether the signer certificate is a qualified certificate.
   */
  public boolean isQualifiedCertificate();

  /**
   * Whether the signer certificate is a public authority certificate.
   */
  public boolean isPublicAuthorityCertificate();

  /**
   * The public authority identifier of the signer, or <code>null</code>.
   */
  public String getPublicAuthorityID();

} // end interface CertificateValidationResult
