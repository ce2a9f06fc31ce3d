// Stand-in for the outside package iaik.pdf.signature, written from this project's calls;
// hands on to PDFBox.
package iaik.pdf.signature;

import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;

/**
 * A document time-stamp of a PDF (/SubFilter ETSI.RFC3161): its time-stamp token.
 */
public class DocumentTimeStamp {

  private final ApprovalSignature signature_;

  DocumentTimeStamp(PDSignature signature, byte[] pdf) throws PdfSignatureException {
    signature_ = new ApprovalSignature(signature, pdf);
  }

  /**
   * @return the DER encoded time-stamp token of the /Contents entry.
   */
  public byte[] getTimeStampToken() {
    return signature_.getContents();
  }
}
