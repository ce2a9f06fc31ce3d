/*
 * Checked exception for input that cannot be read as CMS SignedData. Like the module's other
 * exceptions, it carries a reason, the cause and an identifier of the place that threw it.
 */
package iaik.server.modules.cmsverify;

import iaik.server.modules.IAIKException;

/**
 * Exception signalling that the given data cannot be parsed as CMS SignedData.
 * 
 */
public class CMSSignatureParsingException extends IAIKException {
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
    public CMSSignatureParsingException(String reason, Throwable wrapped,
        String uniqueIdentifier)
    {
        // All three values are handed to IAIKException unchanged; this class adds no state of its
        // own.
        super(reason, wrapped, uniqueIdentifier);
    }
}
