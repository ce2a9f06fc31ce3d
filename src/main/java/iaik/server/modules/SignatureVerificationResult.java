package iaik.server.modules;

import iaik.esi.sva.validation.ValidationReport;
import iaik.server.modules.resultcodes.ResultCode;

/**
 * Interface for result reports of Signature Verifications.
 * Provides basic Result and Info methods and methods to support
 * comprehensive extended signature verification results.
 */
public interface SignatureVerificationResult
{
    /**<code>new Integer(0)</code>. verified successfully. */
    public static final Integer VALID = new Integer(0);
    
    /**<code>new Integer(1)</code>. verification done successfully, signature invalid. */
    public static final Integer INVALID = new Integer(1);
    
    /**<code>new Integer(2)</code>. signature form indeterminate (typically error while checking trust
     * chain or CRLs. */
    public static final Integer INDETERMINATE = new Integer(2);
    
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
     * Returns the sub result (if any) for a particular name.
     * 
     * @param name name of sub result.
     * @return the result (if any) or <code>null</code>.
     */
    SignatureVerificationResult getSubResult(String name);
    
    /**
     * Returns a detailed report wrapping the complete extended validation report's subreports
     * and all pertinent information.
     * @return the complex report of all perfotmed validation tests in the report's retult tree.
     */
    public ValidationReport getDetailedExtendedReport();

    /**
     * Returns the result code for details on what might have gone right or wrong during
     * verification.<br>
     * The result code might  
     * be any of {@link SignatureVerificationResult#VALID}, 
     * {@link SignatureVerificationResult#INVALID}, and 
     * {@link SignatureVerificationResult#INDETERMINATE} and encapsules also any additional
     * general info of what really went wrong (or right).
     * @return the result code for details on what might have gone right or wrong during
     * verification.
     */
    public ResultCode getResultCode();
    
    /**
     * Sets the result code to be reported from now on.  I.e. all subsequent calls to
     * {@link #getResultCode()} will be answered by <code>newExplicitResultCode</code>.
     * @param newExplicitResultCode the result code to report.
     */
    public void setExplicitResultCode(ResultCode newExplicitResultCode);
    
    /**
     * If requested to perform CAdES, PAdES or XAdES forms verifications, this may return the results, otherwise
     * <code>null</code> will be returned.
     * @return the result of CAdES,PAdES,XAdES forms verification.
     */
    public AdESFormVerificationResult getFormVerificationResult();
}
