// Stand-in for the outside package iaik.pdf.signature, written from this project's calls.
package iaik.pdf.signature;

/**
 * Signals a signature dictionary of a PDF that cannot be read.
 */
public class PdfSignatureException extends Exception {

  public PdfSignatureException(String message) {
    super(message);
  }

  public PdfSignatureException(String message, Throwable cause) {
    super(message, cause);
  }
}
