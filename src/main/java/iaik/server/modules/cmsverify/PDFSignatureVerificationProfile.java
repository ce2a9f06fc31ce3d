package iaik.server.modules.cmsverify;

/**
 * A simple interface extending {@link CMSSignatureVerificationProfile}.
 * 
 * Using PDF signature profiles as type for PDF signatures instead of 
 * CMS signature profiles allows to configure PDF signatures with different
 * profiles than CMS signatures.
 */
public interface PDFSignatureVerificationProfile
  extends CMSSignatureVerificationProfile
{
}
