/*
 * Certificate filter that accepts a chain only when its first certificate, the signer, is valid at
 * the signing time fixed at construction. A rejection for expiry or not-yet-valid is logged at
 * debug level with the reason.
 */
package iaik.server.modules.cmssign;

import iaik.logging.Log;
import iaik.logging.TransactionId;
import iaik.server.modules.keys.CertificateFilter;

import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;

/**
 * Accepts a key whose signer certificate is valid at the signing time.
 *
 */
class CMSCertificateFilter implements CertificateFilter
{
  protected Date signingTime_;

  protected Log log_;

  protected TransactionId transactionId_;

  /**
   * Constructor.
   *
   * @param signingTime the time the signer certificate must be valid at
   * @param log the log
   * @param transactionId the transaction id
   */
  CMSCertificateFilter(Date signingTime, Log log, TransactionId transactionId)
  {
    signingTime_ = signingTime;
    log_ = log;
    transactionId_ = transactionId;
  }

  /**
   * @see iaik.server.modules.keys.CertificateFilter#accept(java.util.List)
   */
  public boolean accept(List certificateChain)
  {
    // A null or empty chain is rejected without logging.
    if (certificateChain == null || certificateChain.isEmpty())
      return false;
    X509Certificate signerCertificate = (X509Certificate) certificateChain.get(0);
    try
    {
      // checkValidity throws when the signing time lies before notBefore or after notAfter; both
      // boundary instants still count as valid.
      signerCertificate.checkValidity(signingTime_);
      return true;
    }
    catch (CertificateExpiredException | CertificateNotYetValidException e)
    {
      log_.debug(transactionId_, "Certificate " + signerCertificate.getSubjectX500Principal()
          + " not valid at " + signingTime_ + ": " + e.getMessage(), null);
      return false;
    }
  }
}
