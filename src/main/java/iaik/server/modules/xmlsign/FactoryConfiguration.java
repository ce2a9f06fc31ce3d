package iaik.server.modules.xmlsign;

import iaik.logging.Log;

/**
 * The configuration of an {@link XMLSignatureCreationModuleFactory}: which factory to use, its
 * log and its module configuration.
 */
public interface FactoryConfiguration
{

  /**
   * Gets the configured factory.
   * 
   * @return the factory
   * @throws ConfigurationException
   *           if the factory cannot be created
   */
  Factory getFactory() throws ConfigurationException;

  /**
   * Gets the log for the factory.
   * 
   * @return the log
   */
  Log getLog();

  /**
   * Gets the configuration for the modules of the factory.
   * 
   * @return the module configuration
   * @throws ConfigurationException
   *           if the module configuration cannot be created
   */
  ModuleConfiguration getModuleConfiguration() throws ConfigurationException;
}
