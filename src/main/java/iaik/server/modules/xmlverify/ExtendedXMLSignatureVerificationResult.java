/*
 * Adds access to the XML-specific verification result on top of the general signature verification
 * result.
 */
package iaik.server.modules.xmlverify;

import iaik.server.modules.SignatureVerificationResult;

/**
 * INTERNAL
 */
public interface ExtendedXMLSignatureVerificationResult
   extends SignatureVerificationResult
{
	
	public XMLSignatureVerificationResult getXMLSignatureVerificationResult();
		
} // end interface ExtendedXMLSignatureVerificationResult
