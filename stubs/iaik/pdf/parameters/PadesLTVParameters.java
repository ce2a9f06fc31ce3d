// Stand-in for the outside package iaik.pdf.parameters, written from this project's calls;
// hands on to PDFBox.
package iaik.pdf.parameters;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSStream;

/**
 * The validation data of a PDF's document security store (/DSS): its certificates, OCSP responses
 * and CRLs. Empty when the document has no such store.
 */
public class PadesLTVParameters {

  /** the number of certificate, OCSP response and CRL streams in the store. */
  private int entries_;

  /**
   * @param dss the /DSS dictionary, or null
   */
  public PadesLTVParameters(COSDictionary dss) {
    for (String key : new String[] {"Certs", "OCSPs", "CRLs"}) {
      COSArray array = (dss == null) ? null : dss.getCOSArray(COSName.getPDFName(key));
      for (int i = 0; array != null && i < array.size(); i++) {
        if (array.getObject(i) instanceof COSStream) {
          entries_++;
        }
      }
    }
  }

  /**
   * @return whether the store holds no validation data at all.
   */
  public boolean isEmpty() {
    return entries_ == 0;
  }
}
