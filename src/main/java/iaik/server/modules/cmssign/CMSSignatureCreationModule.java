package iaik.server.modules.cmssign;

import iaik.logging.Log;
import iaik.logging.TransactionId;

import java.util.List;

/**
 * A CMSSignatureCreationModule creates CMS SignedData signatures with the keys of the
 * configured key modules.
 *
 */
public interface CMSSignatureCreationModule
{
  /**
   * Get the log which this module logs to.
   *
   * @return the log which this module logs to
   */
  public Log getLog();

  /**
   * Set the log which this module logs to.
   *
   * @param log the log which this module logs to
   */
  public void setLog(Log log);

  /**
   * Create a CMS signature: selects the key of the profile's key set whose certificate is valid
   * at the signing time and checks the profile's signature algorithm for it.
   *
   * @param profile the signature creation profile
   * @param additionalSignedProperties further signed properties (a
   *          {@link iaik.server.modules.cmsverify.SigningTime} only), may be null
   * @param transactionId the id of this transaction
   * @return the signature, through which the content is written and the SignedData obtained
   * @throws CMSSignatureCreationException if the signature cannot be created
   */
  public CMSSignature createSignature(CMSSignatureCreationProfile profile,
    List additionalSignedProperties,
    TransactionId transactionId)
    throws CMSSignatureCreationException;
}
