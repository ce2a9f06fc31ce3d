package iaik.server.modules.resultcodes;

import iaik.esi.sva.SVAConstants;

/**
 * Result code of an extended signature verification: the main code and the sub-status telling
 * what went right or wrong.
 *
 */
public interface ResultCode
{
    /**<code>new Integer(3)</code>. the verification could not be carried out. */
    public static final Integer ERROR = new Integer(3);

    /**
     * Returns the main code.
     * @return {@link iaik.server.modules.SignatureVerificationResult#VALID},
     * {@link iaik.server.modules.SignatureVerificationResult#INVALID},
     * {@link iaik.server.modules.SignatureVerificationResult#INDETERMINATE} or {@link #ERROR}.
     */
    public Integer getCode();

    /**
     * Returns the sub-status of the validation report.
     * @return the sub-status; <code>null</code> if there is none (e.g. for a valid signature).
     */
    public SVAConstants.SubStatus getSubStatus();
}
