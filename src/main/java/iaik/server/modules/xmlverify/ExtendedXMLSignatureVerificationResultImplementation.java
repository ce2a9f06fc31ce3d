/*
 * Combines a general signature verification result, built by the superclass from a validation
 * report and an AdES form result, with the XML-specific result that
 * getXMLSignatureVerificationResult returns.
 */
package iaik.server.modules.xmlverify;

import iaik.esi.sva.validation.ValidationReport;
import iaik.server.modules.AdESFormVerificationResult;
import iaik.server.modules.SignatureVerificationResultImplementation;

/**
 * INTERNAL
 */
class ExtendedXMLSignatureVerificationResultImplementation
  extends SignatureVerificationResultImplementation
  implements ExtendedXMLSignatureVerificationResult
{
	
	
  
  /**
   * Stored as given. Neither constructor checks it for null.
   */
  protected XMLSignatureVerificationResult xmlSignatureVerificationResult_;
  
    
	ExtendedXMLSignatureVerificationResultImplementation(
		XMLSignatureVerificationResult xmlSignatureVerificationResult
	)
	{
		// Passes null for both the validation report and the form result, so only the XML-specific
		// result is filled in.
		this(
			xmlSignatureVerificationResult,
			null,
			null
		);
	} // end ExtendedXMLSignatureVerificationResultImplementation(XMLSignatureVerificationResult)

	
	ExtendedXMLSignatureVerificationResultImplementation(
		XMLSignatureVerificationResult xmlSignatureVerificationResult,
		ValidationReport sigValReport,
		AdESFormVerificationResult formVerificationResult
	)
	{
		super(sigValReport, formVerificationResult);
		xmlSignatureVerificationResult_ = xmlSignatureVerificationResult;
	} // end ExtendedXMLSignatureVerificationResultImplementation(XMLSignatureVerificationResult, ValidationReport, AdESFormVerificationResult)
		
	
	public XMLSignatureVerificationResult getXMLSignatureVerificationResult()
	{
		return xmlSignatureVerificationResult_;
	} // end getXMLSignatureVerificationResult()

		
} // end class ExtendedXMLSignatureVerificationResultImplementation
