// Stand-in for the outside signature validation package iaik.esi.sva.exception, written from this
// project's calls.
package iaik.esi.sva.exception;

/**
 * Signals that a validation could not be carried out.
 */
public class ValidationException extends Exception {

  private static final long serialVersionUID = 1L;

  public ValidationException(String message) {
    super(message);
  }

  public ValidationException(String message, Throwable cause) {
    super(message, cause);
  }
}
