package iaik.server.modules.cmsverify;

import iaik.server.modules.AdESPropertyVerificationResult;

/**
 * Result of verifying a AdES property.
 *
 */
public interface CAdESPropertyVerificationResult  extends AdESPropertyVerificationResult
{

}
