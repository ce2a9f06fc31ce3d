package iaik.server.modules;

/**
 * Result of verifying a single AdES property within a forms verification.
 *
 */
public interface AdESPropertyVerificationResult extends AdESVerificationResult
{
}
