/*
 * Result code whose main code is SignatureVerificationResult.INDETERMINATE and whose name is
 * "indeterminate"; the sub-status may be null and is shown by toString only when present.
 */
package iaik.server.modules.resultcodes;

import iaik.esi.sva.SVAConstants;
import iaik.server.modules.SignatureVerificationResult;

/**
 * Result code telling that the validity of the signature cannot be stated.
 *
 */
public class ResultCodeIndeterminateImplementation extends ResultCodeImplementation
{
    /**
     * @param subStatus the sub-status of the validation report, may be <code>null</code>.
     */
    public ResultCodeIndeterminateImplementation(SVAConstants.SubStatus subStatus)
    {
        super(SignatureVerificationResult.INDETERMINATE, "indeterminate", subStatus);
    }
}
