package iaik.server.modules.cmsverify;

import iaik.pki.PKIProfile;
import iaik.server.modules.SignatureVerificationProfile;

/**
 * Signature verification profile for CMS signatures.
 */
public interface CMSSignatureVerificationProfile extends SignatureVerificationProfile {
    
    /**
     * Gets the certificate validation profile to be used.
     * @return {@link PKIProfile}
     */
    public PKIProfile getCertificateValidationProfile();
    

}
