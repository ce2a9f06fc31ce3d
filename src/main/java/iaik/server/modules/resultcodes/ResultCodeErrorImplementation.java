/*
 * Result code with main code ERROR (3) and the name "error" shown by toString, plus an optional
 * sub-status.
 */
package iaik.server.modules.resultcodes;

import iaik.esi.sva.SVAConstants;

/**
 * Result code telling that the verification could not be carried out.
 *
 */
public class ResultCodeErrorImplementation extends ResultCodeImplementation
{
    /**
     * @param subStatus the sub-status of the validation report, may be <code>null</code>.
     */
    public ResultCodeErrorImplementation(SVAConstants.SubStatus subStatus)
    {
        super(ERROR, "error", subStatus);
    }
}
