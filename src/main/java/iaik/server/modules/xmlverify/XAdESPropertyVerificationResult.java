package iaik.server.modules.xmlverify;

import iaik.server.modules.AdESPropertyVerificationResult;

/**
 * Result of verifying a XAdES property.
 *
 */
public interface XAdESPropertyVerificationResult extends AdESPropertyVerificationResult
{

}
