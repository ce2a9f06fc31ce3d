// Stand-in for the outside package iaik.xml.crypto.utils, written from this project's calls.
package iaik.xml.crypto.utils;

/**
 * Signals a URI that is not RFC 2396 compliant.
 */
public class URIException extends Exception {

  private static final long serialVersionUID = 1L;

  public URIException(String message, Throwable cause) {
    super(message, cause);
  }
}
