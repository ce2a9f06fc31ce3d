/*
 * Extends the general signature verification result with access to the PDF-level result, its
 * signed byte range and the whole-document coverage flag.
 */
package iaik.server.modules.pdfverify;

import iaik.server.modules.SignatureVerificationResult;

public interface ExtendedPDFSignatureVerificationResult extends SignatureVerificationResult {
	public PDFSignatureVerificationResult getPDFSignatureVerificationResult();

	public boolean byteRangeCoversWholeDocument();

	public int[] getByteRange();

}
