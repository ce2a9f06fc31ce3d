package iaik.server.modules.cmsverify;

/**
 * A factory of CMS signature verification modules.
 * 
 */
public interface Factory {
    /**
     * Get an instance of CMSSignatureVerificationModule.
     * 
     * @return a new module
     */
    public CMSSignatureVerificationModule getModule();
}
