// Stand-in for the outside package iaik.pdf.cmscades, written from this project's calls.
package iaik.pdf.cmscades;

/**
 * Signals that the CMS contents of a PDF signature cannot be used as a CAdES signature.
 */
public class CmsCadesException extends Exception {

  public CmsCadesException(String message) {
    super(message);
  }
}
