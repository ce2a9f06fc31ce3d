/*
 * A checked-by-declaration key module exception telling that a key cannot be used with the
 * requested algorithm, carrying a reason, an optional cause and a place identifier.
 */
package iaik.server.modules.keys;

import iaik.server.modules.IAIKException;

/**
 * Signals that a key cannot be used with the requested algorithm.
 */
public class InvalidKeyException extends IAIKException {

  /**
   * The fixed value keeps serialized instances compatible while the class shape stays the same.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Creates a new InvalidKeyException.
   *
   * @param reason The reason.
   * @param wrapped The exception that caused this one; may be <code>null</code>.
   * @param uniqueIdentifier Identifies the place that raised this exception.
   */
  public InvalidKeyException(String reason, Throwable wrapped, String uniqueIdentifier) {
    super(reason, wrapped, uniqueIdentifier);
  }
}
