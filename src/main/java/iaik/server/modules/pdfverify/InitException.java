/*
 * Subtype of PDFSignatureVerificationRuntimeException whose constructor forwards reason, cause and
 * identifier unchanged.
 */
package iaik.server.modules.pdfverify;

public class InitException extends PDFSignatureVerificationRuntimeException {

	public InitException(String reason, Throwable wrapped, String uniqueIdentifier) {
		super(reason, wrapped, uniqueIdentifier);
	}

}
