/*
 * Result code whose main code is SignatureVerificationResult.VALID and whose name is "valid"; the
 * sub-status may be null, as for most valid signatures.
 */
package iaik.server.modules.resultcodes;

import iaik.esi.sva.SVAConstants;
import iaik.server.modules.SignatureVerificationResult;

/**
 * Result code telling that the signature is valid.
 *
 */
public class ResultCodeValidImplementation extends ResultCodeImplementation
{
    /**
     * @param subStatus the sub-status of the validation report, may be <code>null</code>.
     */
    public ResultCodeValidImplementation(SVAConstants.SubStatus subStatus)
    {
        super(SignatureVerificationResult.VALID, "valid", subStatus);
    }
}
