/*
 * Adapts an AdESLevelValidationResult to the CAdES, PAdES and XAdES form result interfaces,
 * delegating name, info, valid form and complete form to the wrapped instance. Result codes arrive
 * from it as strings and are turned into the shared Integer codes through a static lookup table
 * filled once at class load. Sub results are resolved by name. Profile level names yield nested
 * wrappers of this same class, and any other name yields a property wrapper, so callers can walk
 * the result tree one level at a time.
 */
package iaik.server.modules;

import iaik.server.modules.cmsverify.CAdESFormVerificationResult;
import iaik.server.modules.pdfverify.PAdESFormVerificationResult;
import iaik.server.modules.xmlverify.XAdESFormVerificationResult;
import iaik.validation.results.AdESLevelValidationResult;
import iaik.validation.results.AdESPropertyValidationResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Implementation of {@link AdESFormVerificationResult},
 * {@link iaik.server.modules.cmsverify.CAdESFormVerificationResult},
 * {@link iaik.server.modules.pdfverify.PAdESFormVerificationResult},
 * and {@link iaik.server.modules.xmlverify.XAdESFormVerificationResult}
 * wrapping {@link iaik.validation.results.AdESLevelValidationResult}.
 *
 */
public class AdESFormVerificationResultImplementation implements 
        CAdESFormVerificationResult, PAdESFormVerificationResult, XAdESFormVerificationResult
{
    
    /**
     * Map from result code strings to result codes.
     */
    private static final Map STRING_TO_CODE_MAP = new HashMap();
    
    static{
        // The keys must match the strings the wrapped result returns; a string not listed here
        // makes getResultCode return null instead of failing.
        STRING_TO_CODE_MAP.put("VALID", CODE_VALID);
        STRING_TO_CODE_MAP.put("INVALID", CODE_INVALID);
        STRING_TO_CODE_MAP.put("INCOMPLETE", CODE_INCOMPLETE);
        STRING_TO_CODE_MAP.put("ERROR", CODE_ERROR);
    }
    
    /**
     * the wrapped instance.
     */
    private AdESLevelValidationResult formValidationResult_;
    
    /**
     * Wraps the given result. 
     * @param formValidationResult result to wrap.
     */
    public AdESFormVerificationResultImplementation(AdESLevelValidationResult formValidationResult)
    {
        super();
        formValidationResult_ = formValidationResult;
    }
    
    /**
     * {@inheritDoc}
     */
    public Integer getResultCode()
    {
        return (Integer) STRING_TO_CODE_MAP.get(formValidationResult_.getResultCode());
    }
    
    /**
     * {@inheritDoc}
     */
    public String getName()
    {
        return formValidationResult_.getName();
    }
    
    /**
     * {@inheritDoc}
     */
    public String getInfo()
    {
        return formValidationResult_.getInfo();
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
     * {@inheritDoc}
     */
    public AdESVerificationResult getSubResult(String name)
    {
        AdESVerificationResult retVal;
        
        // The check upper-cases the name, but the original spelling is what gets passed on to
        // getFormResult; a null name throws NullPointerException here.
        if (SignatureVerificationProfile.ALL.contains(name.toUpperCase()))
        {
            AdESLevelValidationResult formResult = formValidationResult_.getFormResult(name);
            
            // A missing entry is returned as null instead of being wrapped, so callers must check
            // the sub result before using it.
            retVal = (formResult == null) 
                    ? null 
                    : new AdESFormVerificationResultImplementation(formResult);
        }
        else
        {
            // Any name that is not a profile level is looked up as a property result, and property
            // results report no further sub results.
            AdESPropertyValidationResult propertyResult = 
                formValidationResult_.getPropertyResult(name);
            
            retVal = (propertyResult == null) 
                    ? null 
                    : new AdESPropertyVerificationResultImpl(propertyResult);
        }
        
        return retVal;
    }

    /**
     * {@inheritDoc}
     */
    public String getValidForm()
    {
        return formValidationResult_.getValidForm();
    }

    /**
     * {@inheritDoc}
     */
    public String getCompleteForm()
    {
        return formValidationResult_.getCompleteForm();
    }
}
