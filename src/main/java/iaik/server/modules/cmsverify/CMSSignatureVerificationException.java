package iaik.server.modules.cmsverify;

import iaik.server.modules.IAIKException;

/**
 * Exception signalling a failure during CMS signature verification.
 * 
 */
public class CMSSignatureVerificationException extends IAIKException {
    /**
     * Constructor.
     * 
     * @param reason
     *          a detailed description of this module exception
     * @param wrapped
     *          the wrapped exception
     * @param uniqueIdentifier
     *          the unique identifier of this module
     */
    public CMSSignatureVerificationException(String reason, Throwable wrapped,
        String uniqueIdentifier)
    {
        // Passes the reason, cause and module identifier unchanged to IAIKException.
        super(reason, wrapped, uniqueIdentifier);
    }
}
