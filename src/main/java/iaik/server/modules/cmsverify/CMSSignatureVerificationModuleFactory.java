package iaik.server.modules.cmsverify;

import iaik.logging.Log;

/**
 * Factory for constructing CMSSignatureVerificationModule instances.
 * 
 */
public abstract class CMSSignatureVerificationModuleFactory implements Factory {
  /**
   * The ModuleConfiguration of this factory instance.
   */
  protected ModuleConfiguration configuration_;

  /**
   * The log of this factory instance.
   */
  protected Log log_;

  /**
   * True if the default factory is configured allready, false otherwise.
   */
  protected static boolean configured_ = false;

  /**
   * Concrete factory instance.
   */
  protected static Factory concreteFactory_;

  /**
   * Configure the default Factory.
   * 
   * @param configuration
   *          modules configuration
   */
  public static void configure(FactoryConfiguration configuration)
    throws ConfigurationException
  {
    // A null configuration falls back to DefaultFactoryConfiguration, so callers can configure
    // without building one.
    if (configuration == null) {
      configuration = new DefaultFactoryConfiguration(null);
    }

    // A later call to configure replaces the factory used by every subsequent getInstance.
    concreteFactory_ = configuration.getFactory();
    configured_ = true;
  }

  /**
   * Get an instance of Factory with default configuration.
   * 
   * @return an instance of the default Factory
   */
  public static CMSSignatureVerificationModule getInstance()
  {
    // Configures with defaults on first use if configure was never called.
    if (!configured_) {
      configure(null);
    }
    return concreteFactory_.getModule();
  }

  /**
   * Constructor.
   * 
   */
  protected CMSSignatureVerificationModuleFactory()
  {
  }

  /**
   * Get an instance of CMSSignatureVerificationModule.
   * 
   * @return an instance of CMSSignatureVerificationModule
   */
  public abstract CMSSignatureVerificationModule getModule();

  /**
   * Get the ModuleConfiguration of this CMSSignatureVerificationModuleFactory.
   * 
   * @return the ModuleConfiguration of this CMSSignatureVerificationModuleFactory.
   */
  protected ModuleConfiguration getConfiguration() {
    return configuration_;
  }

  /**
   * Set the ModuleConfiguration of this CMSSignatureVerificationModuleFactory. Must not
   * be null.
   * 
   * @param configuration
   *          the ModuleConfiguration of this CMSSignatureVerificationModuleFactory
   */
  protected void setConfiguration(ModuleConfiguration configuration) {
    // Null is rejected so that, once set, getConfiguration does not return null.
    if (configuration == null) {
      throw new NullPointerException("Argument \"configuration\" must not be null.");
    }
    configuration_ = configuration;
  }

  /**
   * Get the log of this CMSSignatureVerificationModuleFactory.
   * 
   * @return the log of this CMSSignatureVerificationModuleFactory.
   */
  protected Log getLog() {
    return log_;
  }

  /**
   * Set the log of this CMSSignatureVerificationModuleFactory.
   * 
   * @param log
   *          the log of this CMSSignatureVerificationModuleFactory instance
   */
  protected void setLog(Log log) {
    log_ = log;
  }
}
