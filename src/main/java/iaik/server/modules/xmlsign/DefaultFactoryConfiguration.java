package iaik.server.modules.xmlsign;

import iaik.logging.Log;
import iaik.logging.LogFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.Properties;

/**
 * Default configuration implementation.
 * <p>
 * Read the published FactoryConfiguration interface to get further information
 * on how this class works.
 * <p>
 */
class DefaultFactoryConfiguration implements FactoryConfiguration
{

  /**
   * The configuration key used to identify the factory class.
   * <p>
   * <i>XMLSignatureCreationModuleFactoryClass</i>
   */
  protected static final String CONFIG_KEY_MODULE_FACTORY_CLASS = "XMLSignatureCreationModuleFactoryClass";

  /**
   * The value for the {@link #CONFIG_KEY_MODULE_FACTORY_CLASS CONFIG_KEY_MODULE_FACTORY_CLASS}
   * key.
   * <p>
   * <i>iaik.server.modules.xmlsign.SecurityLayerFactory</i>
   */
  protected static final String DEFAULT_MODULE_FACTORY = "iaik.server.modules.xmlsign.SecurityLayerFactory";

  /**
   * The configuration key used to get the Log value.
   * 
   * <i>Log</i>
   */
  protected static final String CONFIG_KEY_LOG = "Log";

  /**
   * The default log name. Used in case no value was specified.
   * <p>
   * <i>xml_sign</i>
   */
  protected static final String DEFAULT_LOG = "xml_sign";

  /**
   * The configuration key used to get the
   * ModuleConfiguration implementation.
   * 
   * <i>XMLSignatureCreationModuleConfigurationClass</i>
   */
  protected static final String CONFIG_KEY_MODULE_CONFIGURATION_CLASS = "XMLSignatureCreationModuleConfigurationClass";

  /**
   * Default XML signature creation module configuration class.
   */
  protected static final String DEFAULT_MODULE_CONFIGURATION_CLASS = "iaik.server.modules.xmlsign.DefaultSecurityLayerModuleConfiguration";

  /**
   * Constant containing the locatiuon of the default configuration file.
   * <p>
   * The default configuration contains a factory class name, log name
   * and an XML signature creation module configuration class name. These values
   * are used if no replacement values were provided.
   * <p>
   * Most implementations will provide the configuration values themselves.
   * The values may also be set using a configuration properties file stored
   * within the classpath.
   */
  protected static final String DEFAULT_CONFIGURATION_PROPERTIES = "iaik/server/modules/xmlsign/DefaultSecurityLayerModuleConfiguration.properties";

  /**
   * The properties storing the factory configuration. Includes the factory
   * class name, the log key and the module configuration class name.
   */
  protected Properties configuration_;

  /**
   * Create a new <code>DefaultFactoryConfiguration</code>.
   * <p>
   * @param configuration the initial configuration values. May be <code>null</code>.
   * <p>
   */
  public DefaultFactoryConfiguration(Map configuration)
  {
    // set up the base properties
    Properties properties = new Properties();
    // Built-in defaults form the lowest layer, so every key always resolves even with no file and
    // no caller map.
    properties.put(CONFIG_KEY_MODULE_FACTORY_CLASS, DEFAULT_MODULE_FACTORY);
    properties.put(CONFIG_KEY_LOG, DEFAULT_LOG);
    properties.put(CONFIG_KEY_MODULE_CONFIGURATION_CLASS, DEFAULT_MODULE_CONFIGURATION_CLASS);

    // read from classpath
    try {
      // The file is looked up through the loader of this class, so it must be on that loader's
      // classpath.
      ClassLoader loader = getClass().getClassLoader();
      URL url = loader.getResource(DEFAULT_CONFIGURATION_PROPERTIES);

      if(url != null) {
        // The file's values override the built-ins through the defaults chain; properties is
        // replaced only after load returns, so a failed read keeps the built-ins.
        Properties temp = new Properties(properties);
        try (InputStream in = url.openStream()) {
          temp.load(in);
        }
        properties = temp;
      }
    }
    catch(IOException ioe) {
      // no further configuration file -> use default values
    }

    // set transmitted configuration values
    Properties temp = new Properties(properties);

    // Caller values sit on top of the file and the built-ins. A null map adds nothing, while a
    // null key or value inside the map makes putAll throw. A non-String value is skipped by
    // getProperty, which then falls back to the lower layers.
    if(configuration != null) {
      temp.putAll(configuration);
    }

    // replace original configuration
    properties = temp;

    //
    // store values
    //
    configuration_ = properties;
  }

  //
  // Implements FactoryConfiguration
  //

  /* 
   * (non-Javadoc)
   * @see iaik.server.modules.xmlsign.FactoryConfiguration#getFactory()
   */
  public Factory getFactory()
  {
    // If the caller gives no factory class name, the file's name or the built-in default is used.
    String moduleFactoryClassName = configuration_.getProperty(CONFIG_KEY_MODULE_FACTORY_CLASS);
    try {
      // The class is resolved through the loader of this class.
      Class moduleFactoryClass = Class.forName(moduleFactoryClassName);
      // newInstance needs a no-argument constructor that this package can reach;
      // SecurityLayerFactory's protected one qualifies because both classes share the package.
      XMLSignatureCreationModuleFactory moduleFactory = (XMLSignatureCreationModuleFactory)moduleFactoryClass.newInstance();
      // The module configuration is set before the log. A failure while loading it also ends up in
      // the wrapper below.
      moduleFactory.setConfiguration(getModuleConfiguration());
      moduleFactory.setLog(getLog());
      return moduleFactory;
    }
    catch(Throwable ex) {
      // Every failure is wrapped, including a missing key, a wrong type or an error thrown by a
      // constructor. The ":1" suffix tells it apart from the ":2" failure of
      // getModuleConfiguration.
      throw new ConfigurationException("Error loading the configured key module factory class: " +
          moduleFactoryClassName, ex, getClass().getName() + ":1");
    }
  }

  /* 
   * (non-Javadoc)
   * @see iaik.server.modules.xmlsign.FactoryConfiguration#getLog()
   */
  public Log getLog()
  {
    String logName = configuration_.getProperty(CONFIG_KEY_LOG);
    // A new lookup by name is made on each call, so configuration changes are not involved here;
    // only the name stored at construction counts.
    return LogFactory.getLog(logName);

  }

  /* 
   * (non-Javadoc)
   * @see iaik.server.modules.xmlsign.FactoryConfiguration#getModuleConfiguration()
   */
  public ModuleConfiguration getModuleConfiguration()
  {
    String moduleConfigurationClassName = configuration_.getProperty(CONFIG_KEY_MODULE_CONFIGURATION_CLASS);
    try {
      Class moduleConfigurationClass = Class.forName(moduleConfigurationClassName);
      // A new instance is created on each call, so two calls never share a configuration object.
      return (ModuleConfiguration)moduleConfigurationClass.newInstance();
    }
    catch(Exception ex) {
      // Wraps checked and unchecked exceptions but not errors, unlike getFactory, which catches
      // every Throwable.
      throw new ConfigurationException("Error loading the configured key module configuration class: " +
          moduleConfigurationClassName, ex, getClass().getName() + ":2");
    }
  }
}
