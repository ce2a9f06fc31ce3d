package iaik.server.modules.pdfverify;

import iaik.server.cmspdfverify.BasicSignatureVerificationResultImplementation;

/**
 * Holds the PDF byte range and whether it spans the whole document. Until set, the flag is false
 * and the range is null.
 */
class DefaultPDFSignatureVerificationResult extends BasicSignatureVerificationResultImplementation implements
		PDFSignatureVerificationResult {

	private boolean byteRangeCoversWholeDocument_;

	private int[] byteRange_;

	public DefaultPDFSignatureVerificationResult() {
		super();
	}

	/**
	 * @param byteRangeCoversWholeDocument
	 *            Whether the byte range covers the whole document.
	 */
	@Override
	public void setByteRangeCoversWholeDocument(boolean byteRangeCoversWholeDocument) {
		byteRangeCoversWholeDocument_ = byteRangeCoversWholeDocument;
	}

	/**
	 * @return Whether the byte range covers the whole document.
	 */
	@Override
	public boolean byteRangeCoversWholeDocument() {
		return byteRangeCoversWholeDocument_;
	}

	/**
	 * @return Returns the byteRange.
	 */
	@Override
	public int[] getByteRange() {
		return byteRange_;
	}

	/**
	 * @param byteRange
	 *            The byteRange to set.
	 */
	@Override
	public void setByteRange(int[] byteRange) {
		byteRange_ = byteRange;
	}

}
