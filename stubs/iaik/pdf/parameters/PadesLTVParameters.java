// Stand-in for the outside package iaik.pdf.parameters, written from this project's calls;
// hands on to PDFBox.
package iaik.pdf.parameters;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSStream;

/**
 * The validation data of a PDF's document security store (/DSS): the encoded certificates, OCSP
 * responses and CRLs. Empty when the document has no such store.
 */
public class PadesLTVParameters {

  private final List<byte[]> certificates_;

  private final List<byte[]> ocspResponses_;

  private final List<byte[]> crls_;

  /**
   * Reads the streams of the store; they must be read while the document is open.
   * 
   * @param dss the /DSS dictionary, or null
   */
  public PadesLTVParameters(COSDictionary dss) throws IOException {
    certificates_ = read(dss, "Certs");
    ocspResponses_ = read(dss, "OCSPs");
    crls_ = read(dss, "CRLs");
  }

  private static List<byte[]> read(COSDictionary dss, String key) throws IOException {
    COSArray array = (dss == null) ? null : dss.getCOSArray(COSName.getPDFName(key));
    if (array == null) {
      return Collections.emptyList();
    }
    List<byte[]> list = new ArrayList<byte[]>();
    for (int i = 0; i < array.size(); i++) {
      COSBase entry = array.getObject(i);
      if (entry instanceof COSStream) {
        try (InputStream in = ((COSStream) entry).createInputStream()) {
          list.add(in.readAllBytes());
        }
      }
    }
    return list;
  }

  public List<byte[]> getCertificates() {
    return certificates_;
  }

  public List<byte[]> getOCSPResponses() {
    return ocspResponses_;
  }

  public List<byte[]> getCRLs() {
    return crls_;
  }

  /**
   * @return whether the store holds no validation data at all.
   */
  public boolean isEmpty() {
    return certificates_.isEmpty() && ocspResponses_.isEmpty() && crls_.isEmpty();
  }
}
