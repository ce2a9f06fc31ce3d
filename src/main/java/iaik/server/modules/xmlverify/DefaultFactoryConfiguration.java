/*
 * Builds a layered property set that names the verification module factory class, the module
 * configuration class and the log, then instantiates and wires the factory from it. Each lookup
 * falls through three layers: entries from the caller's map, then the classpath properties file if
 * it is found, then hardcoded defaults. getFactory loads the factory class by name, gives it a
 * newly created module configuration and the named log, and wraps any failure in a
 * ConfigurationException.
 */
package iaik.server.modules.xmlverify;

import iaik.logging.Log;
import iaik.logging.LogFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.Properties;

class
DefaultFactoryConfiguration
  implements FactoryConfiguration {

  
  protected static final String CONFIG_KEY_MODULE_FACTORY_CLASS = 
    "XMLSignatureVerificationModuleFactoryClass";
  
  protected static final String DEFAULT_MODULE_FACTORY =
    "iaik.server.modules.xmlverify.SecurityLayerFactory";
  
  protected static final String CONFIG_KEY_LOG = 
    "Log";
  
  protected static final String DEFAULT_LOG =
    "xml_verify";
  
  protected static final String CONFIG_KEY_MODULE_CONFIGURATION_CLASS =
    "XMLSignatureVerificationModuleConfigurationClass";
  
  protected static final String DEFAULT_MODULE_CONFIGURATION_CLASS =
    "iaik.server.modules.xmlverify.DefaultSecurityLayerModuleConfiguration";
  
  protected static final String DEFAULT_CONFIGURATION_PROPERTIES =
    "iaik/server/modules/xmlverify/DefaultFactoryConfiguration.properties";
  
  
  protected Properties configuration_;
  
  
  
  public 
  DefaultFactoryConfiguration(Map configuration){
    
    // Bottom layer, used for any key that neither the properties file nor the caller's map sets.
    Properties hardcodedDefaultProperties = new Properties();
    hardcodedDefaultProperties.put(CONFIG_KEY_MODULE_FACTORY_CLASS, DEFAULT_MODULE_FACTORY);
    hardcodedDefaultProperties.put(CONFIG_KEY_LOG, DEFAULT_LOG);
    hardcodedDefaultProperties.put(CONFIG_KEY_MODULE_CONFIGURATION_CLASS, DEFAULT_MODULE_CONFIGURATION_CLASS);

    Properties configurationProperties = hardcodedDefaultProperties;
    
    try {
      
      // Resolved through this class's class loader; if the resource is missing, only the hardcoded
      // layer remains.
      URL propertyURL = this.getClass().getClassLoader().getResource(DEFAULT_CONFIGURATION_PROPERTIES);
      if (propertyURL != null){
        
        // Chained to the hardcoded defaults, so keys that the file leaves out still resolve.
        Properties configuredDefaultProperties = new Properties(configurationProperties);
        try (InputStream propertyInputStream = propertyURL.openStream()) {
          configuredDefaultProperties.load(propertyInputStream);
        }
        // Reached only after a successful load; an IOException while opening or reading discards
        // the partly loaded file and keeps the hardcoded layer alone.
        configurationProperties = configuredDefaultProperties;
      }
      
    } catch (IOException e) {}

    // Top layer: the caller's entries override both lower layers, and a null map leaves only the
    // defaults. getProperty reads String values only, so a non-String value from the map falls
    // through to the lower layers.
    Properties providedDefaultProperties = new Properties(configurationProperties);
    if (configuration != null){
      
      providedDefaultProperties.putAll(configuration);
    }
    configuration_ = providedDefaultProperties;
  }

  
  
  public
  Factory
  getFactory()
  throws ConfigurationException {
    
    String moduleFactoryClassName = configuration_.getProperty(CONFIG_KEY_MODULE_FACTORY_CLASS);
    try{
      
      Class moduleFactoryClass = Class.forName(moduleFactoryClassName);
      // The named class needs an accessible no-argument constructor and must extend
      // XMLSignatureVerificationModuleFactory; otherwise newInstance or the cast fails and the
      // handler below reports it.
      XMLSignatureVerificationModuleFactory moduleFactory = (XMLSignatureVerificationModuleFactory) moduleFactoryClass.newInstance();
      // A ConfigurationException thrown by getModuleConfiguration is also caught by the Throwable
      // handler and wrapped again.
      moduleFactory.setConfiguration(getModuleConfiguration());
      moduleFactory.setLog(getLog());
      
      return moduleFactory;
    }catch (Throwable ex){
      
      throw new ConfigurationException ("Error loading the configured key module factory class: " + moduleFactoryClassName, ex, this.getClass().getName() + ":1");
    }
  }
  
  
  
  protected
  Log
  getLog(){
    
    String logName;
    logName = configuration_.getProperty(CONFIG_KEY_LOG);
    // Each call asks LogFactory again for the configured name, which is xml_verify unless a layer
    // overrides it.
    return LogFactory.getLog(logName);
  }
  
  
  
  protected
  ModuleConfiguration
  getModuleConfiguration(){

    String moduleConfigurationClassName = configuration_.getProperty(CONFIG_KEY_MODULE_CONFIGURATION_CLASS);
    Class moduleConfigurationClass;
    try {
      
      moduleConfigurationClass = Class.forName(moduleConfigurationClassName);
      // Creates a new configuration object on every call.
      return (ModuleConfiguration) moduleConfigurationClass.newInstance();
    } catch (Exception ex){
      throw new ConfigurationException ("Error loading the configured key module configuration class: " + moduleConfigurationClassName, ex, this.getClass().getName() + ":2");
    }
  }
}

//class DefaultFactoryConfiguration
//-------------------------------------------- END OF FILE
