package iaik.server.modules.xmlverify;

import iaik.logging.Log;
import iaik.logging.TransactionId;

import java.util.Date;

import org.w3c.dom.Element;

/**
 * An XMLSignatureVerificationModule verifies XML signatures.
 */
public interface XMLSignatureVerificationModule {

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
     * Verify an XML signature: its signature value, its references, its manifests, its signer
     * certificate and the XAdES properties it carries.
     *
     * @param signatureElement
     *          the dsig:Signature element, within its document
     * @param profile
     *          the profile containing trust material and required settings
     * @param verificationTime
     *          the time at which the verification is executed
     * @param transactionId
     *          the unique identifier of this transaction
     * @return the result of the verification
     * @exception XMLSignatureVerificationException
     *              in case the verification could not be performed, e.g. because the signature
     *              cannot be read or its signature value cannot be checked
     */
    public XMLSignatureVerificationResult verifySignature(Element signatureElement,
                     XMLSignatureVerificationProfile profile, Date verificationTime,
                     TransactionId transactionId)
        throws XMLSignatureVerificationException;

    /**
     * Verify an XML signature as XAdES signature at the profile's target level.
     *
     * @param signatureElement
     *          the dsig:Signature element, within its document
     * @param profile
     *          the profile containing trust material, target level and required settings
     * @param verificationTime
     *          the time at which the verification is executed
     * @param transactionId
     *          the unique identifier of this transaction
     * @return the result of the basic verification together with the XAdES form result
     * @exception XMLSignatureVerificationException
     *              in case the verification could not be performed;
     *              an {@link ExtendedXMLSignatureVerificationException} if the extended validation
     *              cannot be set up, e.g. for an unknown target level
     */
    public ExtendedXMLSignatureVerificationResult verifyXAdESSignature(Element signatureElement,
                     XMLSignatureVerificationProfile profile, Date verificationTime,
                     TransactionId transactionId)
        throws XMLSignatureVerificationException;
}
