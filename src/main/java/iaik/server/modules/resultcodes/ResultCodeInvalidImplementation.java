/*
 * Result code whose main code is SignatureVerificationResult.INVALID and whose name is "invalid";
 * the sub-status from the validation report may be null.
 */
package iaik.server.modules.resultcodes;

import iaik.esi.sva.SVAConstants;
import iaik.server.modules.SignatureVerificationResult;

/**
 * Result code telling that the signature is invalid.
 *
 */
public class ResultCodeInvalidImplementation extends ResultCodeImplementation
{
    /**
     * @param subStatus the sub-status of the validation report, may be <code>null</code>.
     */
    public ResultCodeInvalidImplementation(SVAConstants.SubStatus subStatus)
    {
        super(SignatureVerificationResult.INVALID, "invalid", subStatus);
    }
}
