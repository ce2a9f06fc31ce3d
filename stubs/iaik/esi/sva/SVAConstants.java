// Stand-in for the outside signature validation package iaik.esi.sva, written from this project's
// calls.
package iaik.esi.sva;

/**
 * Status and sub-status values of a validation report (as in ETSI EN 319 102-1).
 */
public final class SVAConstants {

  private SVAConstants() {
  }

  /** Main status of a validation. */
  public enum Status {
    TOTAL_PASSED, TOTAL_FAILED, INDETERMINATE, ERROR
  }

  /** Reason for a status other than {@link Status#TOTAL_PASSED}. */
  public enum SubStatus {
    /** A signed data object's digest does not match. */
    HASH_FAILURE,
    /** The signature value does not verify. */
    SIG_CRYPTO_FAILURE,
    /** A signed data object cannot be obtained. */
    SIGNED_DATA_NOT_FOUND,
    /** The signer certificate cannot be found. */
    NO_SIGNING_CERTIFICATE_FOUND,
    /** The signer certificate does not chain to a trust anchor. */
    NO_CERTIFICATE_CHAIN_FOUND,
    /** A certificate is outside its validity period at the validation time. */
    OUT_OF_BOUNDS_NO_POE,
    /** The signature lacks what the target level requires. */
    FORMAT_FAILURE,
    /** The validation could not be carried out. */
    ERROR
  }
}
