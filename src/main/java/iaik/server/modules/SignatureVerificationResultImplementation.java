package iaik.server.modules;

import iaik.esi.sva.validation.ValidationReport;
import iaik.pki.utils.Constants;
import iaik.server.modules.resultcodes.ResultCode;
import iaik.server.modules.resultcodes.ResultCodeErrorImplementation;
import iaik.server.modules.resultcodes.ResultCodeIndeterminateImplementation;
import iaik.server.modules.resultcodes.ResultCodeInvalidImplementation;
import iaik.server.modules.resultcodes.ResultCodeValidImplementation;

/**
 * Implementation of {@link SignatureVerificationResult}.
 *
 */
public class SignatureVerificationResultImplementation implements SignatureVerificationResult
{
    /** the complex validation report's basic node. */
    protected ValidationReport extendedReport_;
    
    /** result of forms verification. */
    protected AdESFormVerificationResult formVerificationResult_;
    
    /** result code. */
    protected ResultCode explicitResultCode_;
    
    /**
     * Instantiates a new wrapper for given ValidationReport instance.  It represents the
     * complete normal and extended validation results.
     * @param sigValReport the root node for the report to present.
     * @param formVerificationResult result of forms verification.
     */
    protected SignatureVerificationResultImplementation(ValidationReport sigValReport,
            AdESFormVerificationResult formVerificationResult)
    {
        super();
        extendedReport_ = sigValReport;
        formVerificationResult_ = formVerificationResult;
    }

    /**
     * @see iaik.server.modules.SignatureVerificationResult#getName()
     */
    public String getName()
    {
        // Unlike getInfo, this requires a form verification result to be set.
        return formVerificationResult_.getName();
    }
    
    /**
     * @see iaik.server.modules.SignatureVerificationResult#getInfo()
     */
    public String getInfo()
    {
        // The 4 KiB initial capacity is only a sizing hint, and the builder grows as needed.
        StringBuilder builder = new StringBuilder(4*1024);
        
        builder.append("Form Result:");
        builder.append(Constants.LINE_SEPARATOR);
        builder.append((formVerificationResult_ == null) 
                ? "form verification not performed"
                : formVerificationResult_.getInfo());
        builder.append(Constants.LINE_SEPARATOR);
        builder.append("Extended Result:");
        builder.append(Constants.LINE_SEPARATOR);
        builder.append((extendedReport_ == null) 
                ? "extended signature validation not performed"
                : extendedReport_.toString());
        
        return builder.toString();
    }
    
    /**
     * @see iaik.server.modules.SignatureVerificationResult#getResultCode()
     */
    public ResultCode getResultCode()
    {
        // The code is derived from the report once and then cached. A later
        // setExtendedValidationReport does not change a code already cached.
        if (explicitResultCode_ == null)
        {
            // Without an explicit code, a report must be set.
            switch (extendedReport_.getStatus())
            {
            case TOTAL_PASSED:
                explicitResultCode_ = new ResultCodeValidImplementation(extendedReport_.getSubStatus());
                break;
                
            case TOTAL_FAILED:
                explicitResultCode_ = new ResultCodeInvalidImplementation(extendedReport_.getSubStatus());
                break;
                
            case INDETERMINATE:
                explicitResultCode_ = new ResultCodeIndeterminateImplementation(extendedReport_.getSubStatus());
                break;
                
            // Any other status, such as ERROR, is reported as an error result code.
            default:
                explicitResultCode_ = new ResultCodeErrorImplementation(extendedReport_.getSubStatus());
                break;
            }
        }

        return explicitResultCode_;
    }
    
    /**
     * @see iaik.server.modules.SignatureVerificationResult#setExplicitResultCode(ResultCode)
     */
    public void setExplicitResultCode(ResultCode newExplicitResultCode)
    {
        // An explicit code overrides the one derived from the report. Setting null lets the next
        // getResultCode derive it again.
        explicitResultCode_ = newExplicitResultCode;
    }

    /**
     * @see iaik.server.modules.SignatureVerificationResult#getDetailedExtendedReport()
     */
    public ValidationReport getDetailedExtendedReport()
    {
        return extendedReport_;
    }
    
    /**
     * @see iaik.server.modules.SignatureVerificationResult#getSubResult(String)
     */
    public SignatureVerificationResult getSubResult(String name)
    {
        SignatureVerificationResult retVal;
        
        // Profile level names are never resolved into sub results, so null is returned for them.
        if (SignatureVerificationProfile.ALL.contains(name.toUpperCase()))
        {
            // Cannot dig into ESI profiles
            retVal = null;
        }
        else
        {
            // Without a form verification result there is no sub result, as getInfo allows.
            AdESFormVerificationResult formSubResult = (formVerificationResult_ == null) ? null
                    : (AdESFormVerificationResult) formVerificationResult_.getSubResult(name);
            
            // The sub result shares this instance's extended report, but not an explicit result
            // code set on this instance.
            retVal = formSubResult == null ? 
                     null : new SignatureVerificationResultImplementation(extendedReport_, formSubResult);
        }
        
        return retVal;
    }
    
    /**
     * @see iaik.server.modules.SignatureVerificationResult#getFormVerificationResult()
     */
    public AdESFormVerificationResult getFormVerificationResult()
    {
        return formVerificationResult_;
    }
    
    /**
     * Sets the result of CAdES,PAdES,XAdES forms verification.
     * @param formVerificationResult value to set
     */
    public void setAdESFormVerificationResult(AdESFormVerificationResult formVerificationResult)
    {
        formVerificationResult_ = formVerificationResult;
    }
    
    
    /**
     * Sets the ExtendedValidationReport.
     * @param report value to set
     */
    public void setExtendedValidationReport(ValidationReport report)
    {
        extendedReport_ = report;
    }
    
    /**
     * Returns {@link #getInfo()}.
     * @return {@link #getInfo()}.
     */
    public String toString()
    {
        return getInfo();
    }
}
