/*
 * PDFSignatureVerificationException subtype whose constructor forwards reason, cause and
 * identifier unchanged to the parent.
 */
package iaik.server.modules.pdfverify;

public class PDFIOException extends PDFSignatureVerificationException {

	public PDFIOException(String reason, Throwable wrapped, String uniqueIdentifier) {
		super(reason, wrapped, uniqueIdentifier);
	}
}
