/*
 * Common parent of PDFIOException and ExtendedPDFSignatureVerificationException, built on
 * IAIKException and carrying a reason, a wrapped cause and an identifier.
 */
package iaik.server.modules.pdfverify;

import iaik.server.modules.IAIKException;

public class PDFSignatureVerificationException extends IAIKException {

	public PDFSignatureVerificationException(String reason, Throwable wrapped, String uniqueIdentifier) {
		super(reason, wrapped, uniqueIdentifier);
	}
}
