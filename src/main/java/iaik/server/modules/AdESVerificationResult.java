package iaik.server.modules;

/**
 * Interface for result reports of Signature Forms Verifications.
 *
 */
public interface AdESVerificationResult
{
    /**<code>new Integer(0)</code>. verified successfully. */
    public static final Integer CODE_VALID = new Integer(0);
    
    /**<code>new Integer(1)</code>. verification done successfully, passed forms not found. */
    public static final Integer CODE_INVALID = new Integer(1);
    
    /**<code>new Integer(2)</code>. not enough information to state result. */
    public static final Integer CODE_INCOMPLETE = new Integer(2);
    
    /**<code>new Integer(3)</code>. error during verification. */
    public static final Integer CODE_ERROR = new Integer(3);
    
    /**
     * Must return one of the above <code>CODE_*</code> values to tell 
     * how the outcome of performing this
     * verification task was.
     * @return one of the above <code>CODE_*</code> values.
     */
    Integer getResultCode();
    
    /**
     * Returns the name of this result entity.  May be the name of the claim that has been 
     * verified (e.g. a Manifest Reference), or some other name (e.g. "Signer Name", "Public Key").
     * @return the name of this result entity.
     */
    String getName();
    
    /**
     * Must return some textual information describing details of the verification.
     * @return some textual information describing details of the verification.
     */
    public String getInfo();
    
    /**
     * Must return the sub result (if any) for a particular name.  E.g. for ValidFormResult it
     * may return the result for "Level T", or "ReferenceOne".  This method may return 
     * <code>null</code>.
     * @param name name of sub result.
     * @return the result (if any) or <code>null</code>.
     */
    AdESVerificationResult getSubResult(String name);
}
