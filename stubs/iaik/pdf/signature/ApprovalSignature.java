// Stand-in for the outside package iaik.pdf.signature, written from this project's calls;
// hands on to PDFBox.
package iaik.pdf.signature;

import java.io.IOException;

import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;

/**
 * An approval signature of a PDF: its CMS contents, its byte range and the bytes the range covers.
 */
public class ApprovalSignature {

  private final byte[] contents_;

  private final int[] byteRange_;

  private final byte[] signedBytes_;

  /**
   * Reads the signature dictionary against the bytes of the document it belongs to.
   */
  ApprovalSignature(PDSignature signature, byte[] pdf) throws PdfSignatureException {
    byteRange_ = signature.getByteRange();
    if (byteRange_.length != 4) {
      throw new PdfSignatureException("Signature dictionary without a valid /ByteRange");
    }
    contents_ = signature.getContents();
    try {
      signedBytes_ = signature.getSignedContent(pdf);
    } catch (IOException e) {
      throw new PdfSignatureException("Cannot read the signed bytes", e);
    }
  }

  /**
   * @return the CMS SignedData of the /Contents entry (with its zero padding).
   */
  public byte[] getContents() {
    return contents_;
  }

  /**
   * @return the four numbers of the /ByteRange entry.
   */
  public int[] getByteRange() {
    return byteRange_;
  }

  /**
   * @return the bytes of the document that the byte range covers.
   */
  public byte[] getSignedBytes() {
    return signedBytes_;
  }
}
