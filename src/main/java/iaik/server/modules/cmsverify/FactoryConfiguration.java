package iaik.server.modules.cmsverify;

import iaik.logging.Log;

/**
 * Configures the {@link CMSSignatureVerificationModuleFactory}: which factory creates the
 * modules, the log and the module configuration.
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

    /**
     * Returns the log the modules write to.
     * 
     * @return the log
     */
    public Log getLog();

    /**
     * Returns the module configuration.
     * 
     * @return the module configuration
     * @exception ConfigurationException
     *              if it cannot be created
     */
    public ModuleConfiguration getModuleConfiguration() throws ConfigurationException;
}
