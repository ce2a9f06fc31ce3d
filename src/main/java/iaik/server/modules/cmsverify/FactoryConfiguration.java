package iaik.server.modules.cmsverify;

/**
 * Configures the {@link CMSSignatureVerificationModuleFactory}: it produces the factory that
 * hands out the modules.
 * 
 */
public interface FactoryConfiguration {
    /**
     * Returns the configured factory, set up with the log and module configuration.
     * 
     * @return the factory
     * @exception ConfigurationException
     *              if the factory cannot be created
     */
    public Factory getFactory() throws ConfigurationException;
}
