package iaik.server.modules.cmsverify;

import iaik.server.cmspdfverify.BasicSignatureVerificationResult;

import java.util.List;

/**
 * The <code>CMSSignatureVerificationResult</code> contains the results of the verification of a CMS signature,
 * including its signed and unsigned properties.
 * 
 */
public interface CMSSignatureVerificationResult extends BasicSignatureVerificationResult {

    /**
     * Properties covered by the signature value.
     */
    public List getSignedProperties();
    
    /**
     * Properties outside the signature, which the signature does not protect.
     */
    public List getUnsignedProperties();
}
