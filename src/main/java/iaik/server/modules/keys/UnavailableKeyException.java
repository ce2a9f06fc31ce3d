/*
 * Exception raised when no key entry can be selected; it has no state of its own and forwards
 * reason, cause and the raising-site identifier unchanged to IAIKException.
 */
package iaik.server.modules.keys;

import iaik.server.modules.IAIKException;

/**
 * Signals that no key entry can be selected, e.g. because the certificate filter accepts none.
 */
public class UnavailableKeyException extends IAIKException {

  private static final long serialVersionUID = 1L;

  /**
   * Creates a new UnavailableKeyException.
   *
   * @param reason The reason.
   * @param wrapped The exception that caused this one; may be <code>null</code>.
   * @param uniqueIdentifier Identifies the place that raised this exception.
   */
  public UnavailableKeyException(String reason, Throwable wrapped, String uniqueIdentifier) {
    super(reason, wrapped, uniqueIdentifier);
  }
}
