package iaik.server.modules.xmlverify;

import iaik.pki.PKIProfile;
import iaik.server.modules.SignatureVerificationProfile;

/**
 * Signature verification profile for XML signatures.
 */
public interface XMLSignatureVerificationProfile extends SignatureVerificationProfile {

    /**
     * Gets the certificate validation profile to be used.
     * @return {@link PKIProfile}
     */
    public PKIProfile getCertificateValidationProfile();

    /**
     * Tells whether the reference hash values of the dsig manifests and the Security-Layer
     * manifest are checked.
     * @return <code>true</code> if the manifests are checked
     */
    public boolean checkManifests();

}
