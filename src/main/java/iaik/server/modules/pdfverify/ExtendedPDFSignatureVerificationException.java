/*
 * PDFSignatureVerificationException subtype with no state of its own; its constructor hands
 * reason, cause and identifier unchanged to the parent.
 */
package iaik.server.modules.pdfverify;

public class ExtendedPDFSignatureVerificationException extends PDFSignatureVerificationException {

    public ExtendedPDFSignatureVerificationException(String reason, Throwable wrapped, String uniqueIdentifier) {
        super(reason, wrapped, uniqueIdentifier);
    }

}
