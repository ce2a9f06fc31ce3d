package iaik.server.modules.resultcodes;

import iaik.esi.sva.SVAConstants;

/**
 * Common part of the result code implementations.
 *
 */
abstract class ResultCodeImplementation implements ResultCode
{
    /** the main code. */
    protected Integer code_;

    /** the sub-status. */
    protected SVAConstants.SubStatus subStatus_;

    /**
     * @param code the main code.
     * @param subStatus the sub-status, may be <code>null</code>.
     */
    protected ResultCodeImplementation(Integer code, SVAConstants.SubStatus subStatus)
    {
        code_ = code;
        subStatus_ = subStatus;
    }

    /**
     * @see iaik.server.modules.resultcodes.ResultCode#getCode()
     */
    public Integer getCode()
    {
        return code_;
    }

    /**
     * @see iaik.server.modules.resultcodes.ResultCode#getSubStatus()
     */
    public SVAConstants.SubStatus getSubStatus()
    {
        return subStatus_;
    }

    /**
     * Returns the code, its name and the sub-status (if any).
     * @return e.g. "1 (invalid, HASH_FAILURE)".
     */
    public String toString()
    {
        return code_ + " (" + getClass().getSimpleName().replace("ResultCode", "")
                .replace("Implementation", "").toLowerCase()
                + ((subStatus_ == null) ? "" : ", " + subStatus_) + ")";
    }
}
