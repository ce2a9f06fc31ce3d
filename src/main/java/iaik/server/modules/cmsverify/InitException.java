/*
 * Checked exception for a CMS signature verification module that is used before initialization or
 * whose initialization failed. It carries a reason, the cause and an identifier of the place that
 * threw it.
 */
package iaik.server.modules.cmsverify;

import iaik.server.modules.IAIKException;

/**
 * Exception signalling that a CMS signature verification module is used before it was
 * initialized, or could not be initialized.
 * 
 */
public class InitException extends IAIKException {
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
    public InitException(String reason, Throwable wrapped,
        String uniqueIdentifier)
    {
        // All three values are handed to IAIKException unchanged; this class adds no state of its
        // own.
        super(reason, wrapped, uniqueIdentifier);
    }
}
