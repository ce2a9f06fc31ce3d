// Stand-in for the outside package iaik.pkcs, written from this project's calls.
package iaik.pkcs;

/**
 * Signals an error while handling a PKCS structure (e.g. a PKCS#12 file that cannot be
 * decrypted).
 */
public class PKCSException extends Exception {

  private static final long serialVersionUID = 1L;

  public PKCSException(String message, Throwable cause) {
    super(message, cause);
  }
}
