/*
 * Turns a map of settings into a ready verification module factory. The constructor lays the
 * caller's entries over defaults for the factory class and the log name. getFactory then loads the
 * factory class by name, creates it through its no-argument constructor, and hands it the module
 * configuration and the log before returning it. Every failure on that path surfaces as
 * ConfigurationException.
 */
package iaik.server.modules.cmsverify;

import iaik.logging.Log;
import iaik.logging.LogFactory;

import java.util.Map;
import java.util.Properties;

/**
 * Default factory configuration: the caller's values over the built-in defaults.
 * 
 */
class DefaultFactoryConfiguration implements FactoryConfiguration {

  /**
   * The configuration key of the factory class.
   */
  protected static final String CONFIG_KEY_MODULE_FACTORY_CLASS = "CMSSignatureVerificationModuleFactoryClass";

  /**
   * The default factory class.
   */
  protected static final String DEFAULT_MODULE_FACTORY = "iaik.server.modules.cmsverify.SecurityLayerFactory";

  /**
   * The configuration key of the log name.
   */
  protected static final String CONFIG_KEY_LOG = "Log";

  /**
   * The default log name.
   */
  protected static final String DEFAULT_LOG = "cms_verify";

  /**
   * The configuration key of the module configuration class; without it, the module
   * configuration is empty.
   */
  protected static final String CONFIG_KEY_MODULE_CONFIGURATION_CLASS = "CMSSignatureVerificationModuleConfigurationClass";

  /**
   * The configuration values.
   */
  protected Properties configuration_;

  /**
   * Constructor.
   * 
   * @param configuration
   *          the caller's configuration values, may be null
   */
  public DefaultFactoryConfiguration(Map configuration) {
    configuration_ = new Properties();
    // The defaults are written first so that putAll below overwrites them with any matching caller
    // keys.
    configuration_.put(CONFIG_KEY_MODULE_FACTORY_CLASS, DEFAULT_MODULE_FACTORY);
    configuration_.put(CONFIG_KEY_LOG, DEFAULT_LOG);
    if (configuration != null) {
      // Properties rejects null keys and values, so a map holding a null fails here with
      // NullPointerException. A non-String value is stored, but getProperty reads it back as null.
      configuration_.putAll(configuration);
    }
  }

  /**
   * @see iaik.server.modules.cmsverify.FactoryConfiguration#getFactory()
   */
  public Factory getFactory() throws ConfigurationException {
    String moduleFactoryClassName = configuration_.getProperty(CONFIG_KEY_MODULE_FACTORY_CLASS);
    try {
      // A null class name, for example when a non-String value was supplied under the factory key,
      // throws here and is wrapped by the catch below.
      Class moduleFactoryClass = Class.forName(moduleFactoryClassName);
      CMSSignatureVerificationModuleFactory moduleFactory =
          (CMSSignatureVerificationModuleFactory) moduleFactoryClass.getDeclaredConstructor().newInstance();
      // If the module configuration fails, its ":2" ConfigurationException is caught below and
      // becomes the cause of a ":1" exception.
      moduleFactory.setConfiguration(getModuleConfiguration());
      moduleFactory.setLog(getLog());
      return moduleFactory;
    } catch (Throwable ex) {
      throw new ConfigurationException("Error loading the configured module factory class: " + moduleFactoryClassName,
          ex, getClass().getName() + ":1");
    }
  }

  /**
   * Returns the log the modules write to.
   */
  public Log getLog() {
    // Looked up again on every call; a caller value under "Log" replaces "cms_verify".
    return LogFactory.getLog(configuration_.getProperty(CONFIG_KEY_LOG));
  }

  /**
   * Returns the module configuration; without a configured class, an empty one.
   */
  public ModuleConfiguration getModuleConfiguration() throws ConfigurationException {
    String moduleConfigurationClassName = configuration_.getProperty(CONFIG_KEY_MODULE_CONFIGURATION_CLASS);
    if (moduleConfigurationClassName == null) {
      // A new empty anonymous implementation is created on each call without a configured class.
      return new ModuleConfiguration() {
      };
    }
    try {
      // The class needs an accessible no-argument constructor and must implement this package's
      // ModuleConfiguration; otherwise the exception is caught and wrapped.
      return (ModuleConfiguration) Class.forName(moduleConfigurationClassName).getDeclaredConstructor().newInstance();
    } catch (Exception ex) {
      throw new ConfigurationException("Error loading the configured module configuration class: "
          + moduleConfigurationClassName, ex, getClass().getName() + ":2");
    }
  }
}
