// Stand-in for the outside package iaik.pdf.signature, written from this project's calls;
// hands on to PDFBox.
package iaik.pdf.signature;

import iaik.pdf.parameters.PadesLTVParameters;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;

/**
 * The signatures of a PDF, read once from its bytes.
 */
public class PdfDocument {

  private final List<ApprovalSignature> approvalSignatures_ = new ArrayList<ApprovalSignature>();

  private final List<DocumentTimeStamp> documentTimeStamps_ = new ArrayList<DocumentTimeStamp>();

  private final PadesLTVParameters ltvParameters_;

  private final int length_;

  /**
   * @param pdf the whole document
   * @throws IOException if the bytes are not a readable PDF
   * @throws PdfSignatureException if a signature dictionary cannot be read
   */
  public PdfDocument(byte[] pdf) throws IOException, PdfSignatureException {
    length_ = pdf.length;
    try (PDDocument doc = Loader.loadPDF(pdf)) {
      for (PDSignature sig : doc.getSignatureDictionaries()) {
        if ("ETSI.RFC3161".equals(sig.getSubFilter())
            || COSName.DOC_TIME_STAMP.equals(sig.getCOSObject().getCOSName(COSName.TYPE))) {
          documentTimeStamps_.add(new DocumentTimeStamp());
        } else {
          approvalSignatures_.add(new ApprovalSignature(sig, pdf));
        }
      }
      ltvParameters_ = new PadesLTVParameters(
          doc.getDocumentCatalog().getCOSObject().getCOSDictionary(COSName.DSS));
    }
  }

  /**
   * @return the approval signatures in the order of their fields.
   */
  public List<ApprovalSignature> getApprovalSignatures() {
    return approvalSignatures_;
  }

  public List<DocumentTimeStamp> getDocumentTimeStamps() {
    return documentTimeStamps_;
  }

  /**
   * @return the validation data of the document security store, empty when it has none.
   */
  public PadesLTVParameters getLTVParameters() {
    return ltvParameters_;
  }

  /**
   * @return the length of the document in bytes.
   */
  public int getLength() {
    return length_;
  }
}
