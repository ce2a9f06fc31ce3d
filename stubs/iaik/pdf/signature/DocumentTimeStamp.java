// Stand-in for the outside package iaik.pdf.signature, written from this project's calls;
// hands on to PDFBox.
package iaik.pdf.signature;

/**
 * A document time-stamp of a PDF (/SubFilter ETSI.RFC3161).
 */
public class DocumentTimeStamp {

  DocumentTimeStamp() {
  }
}
