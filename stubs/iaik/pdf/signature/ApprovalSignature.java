// Stand-in for the outside package iaik.pdf.signature, written from this project's calls;
// hands on to PDFBox.
package iaik.pdf.signature;

import java.io.IOException;
import java.util.Arrays;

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
    if (byteRange_ == null || byteRange_.length != 4) {
      throw new PdfSignatureException("Signature dictionary without a valid /ByteRange");
    }
    for (int i = 0; i < 4; i++) {
      if (byteRange_[i] < 0) {
        throw new PdfSignatureException("Negative value in /ByteRange");
      }
    }
    if ((long) byteRange_[0] + byteRange_[1] > byteRange_[2]
        || (long) byteRange_[2] + byteRange_[3] > pdf.length) {
      throw new PdfSignatureException("/ByteRange lies outside the document");
    }
    contents_ = trim(signature.getContents());
    try {
      signedBytes_ = signature.getSignedContent(pdf);
    } catch (IOException e) {
      throw new PdfSignatureException("Cannot read the signed bytes", e);
    }
  }

  /**
   * Cuts the zero padding after the definite-length encoding of the /Contents entry.
   */
  private static byte[] trim(byte[] contents) throws PdfSignatureException {
    if (contents == null || contents.length < 2 || contents[0] != 0x30) {
      throw new PdfSignatureException("Signature dictionary without CMS /Contents");
    }
    int first = contents[1] & 0xff;
    long length = first;
    int header = 2;
    if (first == 0x80) {
      return contents; // indefinite length: its end-of-contents marks the end
    } else if (first > 0x80) {
      header += first - 0x80;
      if (first - 0x80 > 4 || header > contents.length) {
        throw new PdfSignatureException("Malformed CMS /Contents");
      }
      length = 0;
      for (int i = 2; i < header; i++) {
        length = (length << 8) | (contents[i] & 0xff);
      }
    }
    if (header + length > contents.length) {
      throw new PdfSignatureException("Truncated CMS /Contents");
    }
    return Arrays.copyOf(contents, (int) (header + length));
  }

  /**
   * @return the DER encoded CMS SignedData of the /Contents entry (padding cut off).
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
