/*
 * Marker interface that narrows the AdES form result to PAdES without adding methods.
 */
package iaik.server.modules.pdfverify;

import iaik.server.modules.AdESFormVerificationResult;

public interface PAdESFormVerificationResult extends AdESFormVerificationResult {
}
