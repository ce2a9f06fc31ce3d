// Stand-in for the outside package iaik.pki, written from this project's calls; hands on to the JDK.
package iaik.pki;

/**
 * Signals a PKI configuration or validation setup that cannot be used.
 */
public class PKIException extends Exception {

  private static final long serialVersionUID = 1L;

  public PKIException(String message) {
    super(message);
  }

  public PKIException(String message, Throwable cause) {
    super(message, cause);
  }
}
