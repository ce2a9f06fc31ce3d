package iaik.server.modules.cmsverify;

import iaik.logging.Log;
import iaik.logging.TransactionId;

import java.io.InputStream;
import java.util.Date;
import java.util.List;

/**
 * A CMSSignatureVerificationModule provides functionality for parsing and
 * verifying CMS SignedData signatures.
 * 
 */
public interface CMSSignatureVerificationModule {
    /**
     * Get the log which this module logs to.
     * 
     * @return the log which this module logs to
     */
    public Log getLog();

    /**
     * Set the log which this module logs to.
     * 
     * @param log
     *          the log which this module logs to
     */
    public void setLog(Log log);

    /**
     * Initialize this CMSSignatureVerificationModule.
     * 
     * @param signedData
     *          an InputStream containing CMS SignedData
     * @param detachedContent
     *          an InputStream containing detached content (may be null if not
     *          needed)
     * @param signatureVerificationProfile
     *          the profile containing trust material and required settings
     * @param transactionId
     *          the unique identifier of this transaction
     * @exception iaik.server.modules.cmsverify.InitException
     *              in case this CMSSignatureVerificationModule could not be
     *              initialized
     * @exception iaik.server.modules.cmsverify.CMSSignatureParsingException
     *              in case the signed data could not be parsed
     */
    public void init(InputStream signedData, InputStream detachedContent, 
                     CMSSignatureVerificationProfile signatureVerificationProfile,
                     TransactionId transactionId)
        throws CMSSignatureParsingException, InitException;

    /**
     * Returns an InputStream to the signed content. In case of detached
     * signatures this method returns the contents provided for verification,
     * otherwise is returns the signed embedded data included in the signature.
     * 
     * @return an InputStream to the (signed) content
     * @exception iaik.server.modules.cmsverify.InitException
     *              in case get requested before this CMSSignatureVerificationModule was
     *              initialized (see {@link #init(InputStream, InputStream, CMSSignatureVerificationProfile, TransactionId)}).
     */
    public InputStream getInputStream() throws InitException;

    /**
     * Verify all signatures associated with the signed content.
     * 
     * @param verificationTime
     *          the time at which all verifications should be executed
     * @return a List of CMSSignatureVerificationResult objects for each
     *         signature contained in the signed content.
     * @exception iaik.server.modules.cmsverify.CMSSignatureVerificationException
     *              in case a verification could not be performed due to severe
     *              problems e.g. a runtime exception
     */
    public List verifySignature(Date verificationTime)
        throws CMSSignatureVerificationException;
    
    /**
     * Verify all signatures associated with the signed content as CAdES
     * signatures.
     * 
     * @param verificationTime
     *          the time at which all verifications should be executed
     * @return a List of CMSSignatureVerificationResult objects for each
     *         signature contained in the signed content.
     * @exception iaik.server.modules.cmsverify.InitException
     *              in case this method has ben called prior to initialization
     *              of this CMSSignatureVerificationModule
     * @exception iaik.server.modules.cmsverify.CMSSignatureVerificationException
     *              in case an severe verification error occurs e.g. a runtime exception
     */
    public List verifyCAdESSignature(Date verificationTime) throws CMSSignatureVerificationException,
                                                InitException;
}
