/*
 * Basic signature result extended with a settable byte range and a flag telling whether that range
 * covers the whole document.
 */
package iaik.server.modules.pdfverify;

import iaik.server.cmspdfverify.BasicSignatureVerificationResult;

public interface PDFSignatureVerificationResult extends BasicSignatureVerificationResult {

	public void setByteRange(int[] byteRange);

	public void setByteRangeCoversWholeDocument(boolean byteRangeCoversWholeDocument);

	public boolean byteRangeCoversWholeDocument();

	public int[] getByteRange();

}
