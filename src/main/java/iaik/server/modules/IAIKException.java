/*
 * A checked exception that carries a reason, an optional cause and a call-site identifier.
 * getWrappedException returns getCause, which is the cause given to the constructor.
 */
package iaik.server.modules;

/**
 * Base class of the checked exceptions of the server modules. Besides the reason and the
 * wrapped cause it carries an identifier of the call site that raised it.
 */
public class IAIKException extends Exception {

  private static final long serialVersionUID = 1L;

  /** Identifies the call site that raised this exception. */
  protected String uniqueIdentifier_;

  public IAIKException(String reason, Throwable wrapped, String uniqueIdentifier) {
    super(reason, wrapped);
    uniqueIdentifier_ = uniqueIdentifier;
  }

  public Throwable getWrappedException() {
    return getCause();
  }

  public String getUniqueIdentifier() {
    return uniqueIdentifier_;
  }
}
