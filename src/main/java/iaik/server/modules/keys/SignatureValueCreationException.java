/*
 * Exception for failures while producing a signature value; it adds no state and passes reason,
 * cause and the identifier of the raising site straight to IAIKException.
 */
package iaik.server.modules.keys;

import iaik.server.modules.IAIKException;

/**
 * Signals that a signature value cannot be created.
 */
public class SignatureValueCreationException extends IAIKException {

  private static final long serialVersionUID = 1L;

  /**
   * Creates a new SignatureValueCreationException.
   *
   * @param reason The reason.
   * @param wrapped The exception that caused this one; may be <code>null</code>.
   * @param uniqueIdentifier Identifies the place that raised this exception.
   */
  public SignatureValueCreationException(String reason, Throwable wrapped, String uniqueIdentifier) {
    super(reason, wrapped, uniqueIdentifier);
  }
}
