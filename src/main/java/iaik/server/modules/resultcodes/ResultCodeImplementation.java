/*
 * Holds the main code, display name and optional sub-status shared by the result code classes;
 * each subclass only fixes the code and name in its constructor and passes the sub-status through.
 */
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

    /** the code's name, e.g. "valid". */
    protected String name_;

    /** the sub-status. */
    protected SVAConstants.SubStatus subStatus_;

    /**
     * @param code the main code.
     * @param name the code's name, e.g. "valid".
     * @param subStatus the sub-status, may be <code>null</code>.
     */
    protected ResultCodeImplementation(Integer code, String name, SVAConstants.SubStatus subStatus)
    {
        code_ = code;
        name_ = name;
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
        // The sub-status part appears only when present. An error code without a sub-status prints
        // "3 (error)", and a sub-status adds ", " and its string form before the closing
        // parenthesis.
        return code_ + " (" + name_ + ((subStatus_ == null) ? "" : ", " + subStatus_) + ")";
    }
}
