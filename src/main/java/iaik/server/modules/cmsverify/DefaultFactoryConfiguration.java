package iaik.server.modules.cmsverify;

import iaik.logging.Log;
import iaik.logging.LogFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.Properties;

/**
 * Default factory configuration. Settings come in three layers: the caller's map over the
 * properties resource over the built-in defaults.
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
   * The properties resource read from the class path, if present.
   */
  protected static final String DEFAULT_CONFIGURATION_PROPERTIES = "iaik/server/modules/cmsverify/DefaultFactoryConfiguration.properties";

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
    Properties properties = new Properties();
    properties.put(CONFIG_KEY_MODULE_FACTORY_CLASS, DEFAULT_MODULE_FACTORY);
    properties.put(CONFIG_KEY_LOG, DEFAULT_LOG);

    try {
      URL url = getClass().getClassLoader().getResource(DEFAULT_CONFIGURATION_PROPERTIES);
      if (url != null) {
        InputStream in = url.openStream();
        try {
          Properties temp = new Properties(properties);
          temp.load(in);
          properties = temp;
        } finally {
          in.close();
        }
      }
    } catch (IOException e) {
      // no configuration file: built-in defaults
    }

    Properties temp = new Properties(properties);
    if (configuration != null) {
      temp.putAll(configuration);
    }
    configuration_ = temp;
  }

  /**
   * @see iaik.server.modules.cmsverify.FactoryConfiguration#getFactory()
   */
  public Factory getFactory() throws ConfigurationException {
    String moduleFactoryClassName = configuration_.getProperty(CONFIG_KEY_MODULE_FACTORY_CLASS);
    try {
      Class moduleFactoryClass = Class.forName(moduleFactoryClassName);
      CMSSignatureVerificationModuleFactory moduleFactory =
          (CMSSignatureVerificationModuleFactory) moduleFactoryClass.getDeclaredConstructor().newInstance();
      moduleFactory.setConfiguration(getModuleConfiguration());
      moduleFactory.setLog(getLog());
      return moduleFactory;
    } catch (Throwable ex) {
      throw new ConfigurationException("Error loading the configured module factory class: " + moduleFactoryClassName,
          ex, getClass().getName() + ":1");
    }
  }

  /**
   * @see iaik.server.modules.cmsverify.FactoryConfiguration#getLog()
   */
  public Log getLog() {
    return LogFactory.getLog(configuration_.getProperty(CONFIG_KEY_LOG));
  }

  /**
   * @see iaik.server.modules.cmsverify.FactoryConfiguration#getModuleConfiguration()
   */
  public ModuleConfiguration getModuleConfiguration() throws ConfigurationException {
    String moduleConfigurationClassName = configuration_.getProperty(CONFIG_KEY_MODULE_CONFIGURATION_CLASS);
    if (moduleConfigurationClassName == null) {
      return new ModuleConfiguration() {
      };
    }
    try {
      return (ModuleConfiguration) Class.forName(moduleConfigurationClassName).getDeclaredConstructor().newInstance();
    } catch (Exception ex) {
      throw new ConfigurationException("Error loading the configured module configuration class: "
          + moduleConfigurationClassName, ex, getClass().getName() + ":2");
    }
  }
}
