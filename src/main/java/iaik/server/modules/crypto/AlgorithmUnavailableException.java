/*
 * Checked exception a crypto module throws when it does not support an algorithm or cannot provide
 * it. It carries a reason, an optional cause and an identifier of the place that raised it.
 */
package iaik.server.modules.crypto;

import iaik.server.modules.IAIKException;

/**
 * Signals that a crypto module does not know or cannot provide a requested algorithm.
 */
public class AlgorithmUnavailableException extends IAIKException {

  /**
   * A fixed serialization version for this exception class.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Creates a new AlgorithmUnavailableException.
   *
   * @param reason The reason.
   * @param wrapped The exception that caused this one; may be <code>null</code>.
   * @param uniqueIdentifier Identifies the place that raised this exception.
   */
  public AlgorithmUnavailableException(String reason, Throwable wrapped,
    String uniqueIdentifier) {
    // All three values go to IAIKException unchanged.
    super(reason, wrapped, uniqueIdentifier);
  }
}
