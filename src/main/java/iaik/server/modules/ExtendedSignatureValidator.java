/*
 * Shared helpers for signature validators built on the SVA validation library. setUp rejects a
 * missing PKI profile, installs a default LibraryConfiguration when none is configured, and maps
 * the target baseline level to a validation object. performSignatureValidation runs such a
 * validation: it attaches the PKI profile, fixes the validation time and turns a
 * ValidationException into a report built by createErrorReport. Error reports carry ERROR as both
 * status and sub status, so callers handle one report type for both success and failure.
 */
package iaik.server.modules;

import iaik.esi.sva.LibraryConfiguration;
import iaik.esi.sva.SVAConstants;
import iaik.esi.sva.exception.ValidationException;
import iaik.esi.sva.util.SpecificTimeStrategy;
import iaik.esi.sva.validation.ValidationData;
import iaik.esi.sva.validation.ValidationFactory;
import iaik.esi.sva.validation.ValidationObject;
import iaik.esi.sva.validation.ValidationReport;
import iaik.pki.PKIProfile;

import java.util.Date;
import java.util.HashMap;

/**
 * Base class that implements common functionality for all Extended Signature Validators.
 * 
 */
public abstract class ExtendedSignatureValidator {
	
    /**
     * Local indexes for the four baseline levels; they serve only as switch labels in setUp, after
     * lookup through profileMap.
     */
    private static final int B = 0;
    private static final int T = 1;
    private static final int LT = 2;
    private static final int LTA = 3;
    
    private static final HashMap<String, Integer> profileMap = new HashMap<String, Integer>(); 
    static {
    	profileMap.put(SignatureVerificationProfile.LEVEL_B, B);
    	profileMap.put(SignatureVerificationProfile.LEVEL_T, T);
    	profileMap.put(SignatureVerificationProfile.LEVEL_LT, LT);
    	profileMap.put(SignatureVerificationProfile.LEVEL_LTA, LTA);
    }
    
    
    /**
     * Extended Validation Report indicating error.
     * @return Extended Validation Report indicating error.
     */
    protected static ValidationReport createErrorReport() {
        return createErrorReport("Error in extended validation");
    }
    
    /**
     * Extended Validation Report indicating error.
     * @param errorMessage the message to put into the report.
     * @return Extended Validation Report indicating error.
     */
    protected static ValidationReport createErrorReport(String errorMessage) {
        ValidationReport retVal = new ValidationReport("Error during Extended Validation");
        retVal.setMessage(errorMessage);
        retVal.setStatus(SVAConstants.Status.ERROR);
        retVal.setSubStatus(SVAConstants.SubStatus.ERROR);
        return retVal;
    }

    
    /**
     * Runs the given validation at the given time; a validation failure yields an error report.
     */
    protected static ValidationReport performSignatureValidation(ValidationObject validation,
			ValidationData validationData, Date validationTime, PKIProfile pkiProfile) {
        ValidationReport sigValReport = new ValidationReport(validation.getName());
        validationData.setPKIProfile(pkiProfile);
        // Each run gets its own SpecificTimeStrategy, so the checks are evaluated at the given
        // validationTime.
        validation.setTimeStrategy(new SpecificTimeStrategy(validationTime));
        try {
			validation.validate(validationData, sigValReport);
        } catch (ValidationException e) {
			// The partly filled report is discarded and replaced by a fresh error report that
			// holds only the exception message.
			sigValReport = createErrorReport(e.getMessage());
		}
        return sigValReport;
	}

	/**
	 * Configures the validation library if needed and returns the validation matching the target level.
	 */
	protected static ValidationObject setUp(PKIProfile pkiProfile, String targetLevel, String className) throws IAIKException {
        if (pkiProfile == null)
        {
        	throw new IAIKException("PKI Profile is not instanced", 
        		new NullPointerException(), 
        		className+":1");
        }
       
        // The configuration is replaced only when it is absent or not yet configured, so a
        // configuration set elsewhere is kept across calls.
        if (ValidationFactory.getLibraryConfiguration() == null || !ValidationFactory.getLibraryConfiguration().isConfigured()) {
        	ValidationFactory.setLibraryConfiguration(new LibraryConfiguration());
        }

		ValidationObject validation = null;
		Integer level = profileMap.get(targetLevel);
    	// An unknown or null target level maps to -1 and falls to the default branch; for example
    	// "B-X" throws IAIKException with the identifier suffix ":2".
    	switch (level == null ? -1 : level) {
    	case B:
    		validation = ValidationFactory.getValidation(ValidationFactory.Validation.BASIC);
    		break;
    	// Levels T and LT both get the ADEST validation, so setUp returns the same validation kind
    	// for either of them.
    	case T:
    	    validation = ValidationFactory.getValidation(ValidationFactory.Validation.ADEST);
    		break;
    	case LT:
            validation = ValidationFactory.getValidation(ValidationFactory.Validation.ADEST);
            break;
    	case LTA:
    		validation = ValidationFactory.getValidation(ValidationFactory.Validation.LONG_TERM);
    		break;
    	default:
    		throw new IAIKException("Not supported BaseLineProfile "+targetLevel, new IllegalArgumentException(), className+":2");
    	}
    	return validation;
	}
	
}
