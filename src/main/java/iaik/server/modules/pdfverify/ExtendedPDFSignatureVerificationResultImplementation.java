/*
 * Combines a general verification result, which the parent builds from a validation report and an
 * AdES form result, with a PDF-level result held in a field. The byte-range accessors keep no
 * copies of their own and read from the wrapped PDF result on every call, so later changes to that
 * object show through here.
 */
package iaik.server.modules.pdfverify;

import iaik.esi.sva.validation.ValidationReport;
import iaik.server.modules.AdESFormVerificationResult;
import iaik.server.modules.SignatureVerificationResultImplementation;

class ExtendedPDFSignatureVerificationResultImplementation extends SignatureVerificationResultImplementation
		implements ExtendedPDFSignatureVerificationResult {
	protected PDFSignatureVerificationResult pdfSignatureVerificationResult_;

	public ExtendedPDFSignatureVerificationResultImplementation(PDFSignatureVerificationResult pdfSignatureVerificationResult,
			ValidationReport sigValReport, AdESFormVerificationResult formVerificationResult) {
		super(sigValReport, formVerificationResult);
		pdfSignatureVerificationResult_ = pdfSignatureVerificationResult;
	}

	@Override
	public PDFSignatureVerificationResult getPDFSignatureVerificationResult() {
		return pdfSignatureVerificationResult_;
	}

	@Override
	public boolean byteRangeCoversWholeDocument() {
		// Delegates to the wrapped result; if a null PDF result was passed to the constructor,
		// this and getByteRange throw NullPointerException.
		return pdfSignatureVerificationResult_.byteRangeCoversWholeDocument();
	}

	@Override
	public int[] getByteRange() {
		return pdfSignatureVerificationResult_.getByteRange();
	}

}
