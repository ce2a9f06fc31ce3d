package iaik.server.modules.cmsverify;

import iaik.server.modules.AdESFormVerificationResult;

/**
 * Result of the verification of the AdES-Form.
 *
 */
public interface CAdESFormVerificationResult extends AdESFormVerificationResult
{

}
