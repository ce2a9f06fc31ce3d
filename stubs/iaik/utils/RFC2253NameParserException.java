// Stand-in for the outside package iaik.utils, written from this project's calls.
package iaik.utils;

/**
 * Signals that a distinguished name cannot be handled as an RFC 2253 string.
 */
public class RFC2253NameParserException extends Exception {

  private static final long serialVersionUID = 1L;

  public RFC2253NameParserException(String message) {
    super(message);
  }
}
