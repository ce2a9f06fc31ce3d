/*
 * A runtime exception for key module setup failures, carrying a reason, an optional cause and an
 * identifier of the place that raised it.
 */
package iaik.server.modules.keys;

import iaik.server.modules.IAIKRuntimeException;

/**
 * Signals that a key module cannot be set up from its configuration, e.g. because its key store
 * cannot be read.
 */
public class ConfigurationException extends IAIKRuntimeException {

  /**
   * The fixed value keeps serialized instances compatible while the class shape stays the same.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Creates a new ConfigurationException.
   *
   * @param reason The reason.
   * @param wrapped The exception that caused this one; may be <code>null</code>.
   * @param uniqueIdentifier Identifies the place that raised this exception.
   */
  public ConfigurationException(String reason, Throwable wrapped, String uniqueIdentifier) {
    super(reason, wrapped, uniqueIdentifier);
  }
}
