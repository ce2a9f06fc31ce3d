/*
 * Exception for a key ID that a key module does not hold; it only forwards reason, cause and the
 * identifier of the raising site to IAIKException.
 */
package iaik.server.modules.keys;

import iaik.server.modules.IAIKException;

/**
 * Signals that a key module holds no key entry with the requested ID.
 */
public class UnknownKeyException extends IAIKException {

  private static final long serialVersionUID = 1L;

  /**
   * Creates a new UnknownKeyException.
   *
   * @param reason The reason.
   * @param wrapped The exception that caused this one; may be <code>null</code>.
   * @param uniqueIdentifier Identifies the place that raised this exception.
   */
  public UnknownKeyException(String reason, Throwable wrapped, String uniqueIdentifier) {
    super(reason, wrapped, uniqueIdentifier);
  }
}
