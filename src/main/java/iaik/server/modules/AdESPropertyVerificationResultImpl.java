package iaik.server.modules;

import iaik.server.modules.cmsverify.CAdESPropertyVerificationResult;
import iaik.server.modules.xmlverify.XAdESPropertyVerificationResult;
import iaik.validation.results.AdESPropertyValidationResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Implementation of {@link CAdESPropertyVerificationResult} and
 * {@link XAdESPropertyVerificationResult} wrapping an
 * {@link iaik.validation.results.AdESPropertyValidationResult} instance.
 *
 */
public class AdESPropertyVerificationResultImpl implements 
        CAdESPropertyVerificationResult, XAdESPropertyVerificationResult
{
    
    /**
     * Map from result code strings to result codes.
     */
    private static final Map STRING_TO_CODE_MAP = new HashMap();
    
    static{
        // Uses the same code-string mapping as AdESFormVerificationResultImplementation.
        STRING_TO_CODE_MAP.put("VALID", CODE_VALID);
        STRING_TO_CODE_MAP.put("INVALID", CODE_INVALID);
        STRING_TO_CODE_MAP.put("INCOMPLETE", CODE_INCOMPLETE);
        STRING_TO_CODE_MAP.put("ERROR", CODE_ERROR);
    }
    
    /**
     * The wrapped instance.
     */
    private AdESPropertyValidationResult propertyResult_;
    
    /**
     * Instanciates new wrapper.
     * @param propertyResult the result to wrap.
     */
    public AdESPropertyVerificationResultImpl(AdESPropertyValidationResult propertyResult)
    {
        super();
        // The wrapped result is not checked for null, and every accessor dereferences it.
        this.propertyResult_ = propertyResult;
    }
    
    /**
     * {@inheritDoc}
     */
    public Integer getResultCode()
    {
        // A code string missing from the map makes this return null.
        return (Integer) STRING_TO_CODE_MAP.get(propertyResult_.getResultCode());
    }
    
    /**
     * {@inheritDoc}
     */
    public String getName()
    {
        return propertyResult_.getName();
    }
    
    /**
     * {@inheritDoc}
     */
    public String getInfo()
    {
        return propertyResult_.getInfo();
    }
    
    /**
     * Returns {@link #getInfo()}.
     * @return {@link #getInfo()}.
     */
    public String toString()
    {
        return getInfo();
    }
    
    /**
     * Always returns <code>null</code>, because in form verification a property result never
     * "includes" any further result.
     * @param name the name of the desired sub result (ignored).
     * @return <code>null</code>.
     */
    public AdESVerificationResult getSubResult(String name)
    {
        return null;
    }
}
