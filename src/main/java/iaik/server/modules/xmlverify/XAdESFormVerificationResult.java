package iaik.server.modules.xmlverify;

import iaik.server.modules.AdESFormVerificationResult;

/**
 * Result of the verification of the XAdES form.
 *
 */
public interface XAdESFormVerificationResult extends AdESFormVerificationResult
{

}
