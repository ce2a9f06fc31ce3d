/*
 * Marker interface that reuses the CMS verification profile contract for PDF verification and adds
 * nothing.
 */
package iaik.server.modules.pdfverify;

import iaik.server.modules.cmsverify.CMSSignatureVerificationProfile;

public interface PDFSignatureVerificationProfile extends CMSSignatureVerificationProfile {

}
