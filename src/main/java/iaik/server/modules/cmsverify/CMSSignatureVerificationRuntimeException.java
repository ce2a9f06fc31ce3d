package iaik.server.modules.cmsverify;

import iaik.server.modules.IAIKRuntimeException;

/**
 * Runtime exception signalling a failure during CMS signature verification.
 * 
 */
public class CMSSignatureVerificationRuntimeException extends IAIKRuntimeException {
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
    public CMSSignatureVerificationRuntimeException(String reason, Throwable wrapped,
        String uniqueIdentifier)
    {
        // Unchecked counterpart; passes the reason, cause and module identifier unchanged to
        // IAIKRuntimeException.
        super(reason, wrapped, uniqueIdentifier);
    }
}
