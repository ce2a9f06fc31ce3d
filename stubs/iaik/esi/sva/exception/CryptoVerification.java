// Stand-in for the outside signature validation package iaik.esi.sva.exception, written from this
// project's calls.
package iaik.esi.sva.exception;

/**
 * The failures of a signature's cryptographic verification.
 */
public final class CryptoVerification {

  private CryptoVerification() {
  }

  /** A signed data object cannot be obtained. */
  public static class NoSignedObjectFoundException extends Exception {
    private static final long serialVersionUID = 1L;

    public NoSignedObjectFoundException(String message) {
      super(message);
    }
  }

  /** A signed data object's digest does not match. */
  public static class ObjectIntegrityCheckFailedException extends Exception {
    private static final long serialVersionUID = 1L;

    public ObjectIntegrityCheckFailedException(String message) {
      super(message);
    }
  }

  /** The signature value does not verify. */
  public static class SignatureNotVerifiedException extends Exception {
    private static final long serialVersionUID = 1L;

    public SignatureNotVerifiedException() {
      super("Signature not verified");
    }

    public SignatureNotVerifiedException(String message) {
      super(message);
    }
  }
}
