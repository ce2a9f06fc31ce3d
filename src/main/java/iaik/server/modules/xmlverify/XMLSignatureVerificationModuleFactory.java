package iaik.server.modules.xmlverify;

import iaik.logging.Log;

/**
 * Factory for constructing XMLSignatureVerificationModule instances.
 *
 */
public abstract class XMLSignatureVerificationModuleFactory implements Factory {
  /**
   * The ModuleConfiguration of this factory instance.
   */
  protected ModuleConfiguration configuration_;

  /**
   * The log of this factory instance.
   */
  protected Log log_;

  /**
   * True if the default factory is configured already, false otherwise.
   */
  protected static boolean configured_ = false;

  /**
   * Concrete factory instance.
   */
  protected static Factory concreteFactory_;

  /**
   * Configure the default Factory. A <code>null</code> configuration selects the
   * {@link DefaultFactoryConfiguration}.
   *
   * @param configuration
   *          modules configuration
   * @exception ConfigurationException
   *          if the configured factory cannot be produced
   */
  public static synchronized void configure(FactoryConfiguration configuration)
    throws ConfigurationException
  {
    if (configuration == null) {
      configuration = new DefaultFactoryConfiguration(null);
    }

    concreteFactory_ = configuration.getFactory();
    configured_ = true;
  }

  /**
   * Get an instance of XMLSignatureVerificationModule from the configured factory, configuring
   * the default one on first use.
   *
   * @return an instance of XMLSignatureVerificationModule
   */
  public static synchronized XMLSignatureVerificationModule getInstance()
  {
    if (!configured_) {
      configure(null);
    }
    return concreteFactory_.getModule();
  }

  /**
   * Constructor.
   *
   */
  protected XMLSignatureVerificationModuleFactory()
  {
  }

  /**
   * Get an instance of XMLSignatureVerificationModule.
   *
   * @return an instance of XMLSignatureVerificationModule
   */
  public abstract XMLSignatureVerificationModule getModule();

  /**
   * Get the ModuleConfiguration of this XMLSignatureVerificationModuleFactory.
   *
   * @return the ModuleConfiguration of this XMLSignatureVerificationModuleFactory.
   */
  protected ModuleConfiguration getConfiguration() {
    return configuration_;
  }

  /**
   * Set the ModuleConfiguration of this XMLSignatureVerificationModuleFactory. Must not
   * be null.
   *
   * @param configuration
   *          the ModuleConfiguration of this XMLSignatureVerificationModuleFactory
   */
  protected void setConfiguration(ModuleConfiguration configuration) {
    if (configuration == null) {
      throw new NullPointerException("Argument \"configuration\" must not be null.");
    }
    configuration_ = configuration;
  }

  /**
   * Get the log of this XMLSignatureVerificationModuleFactory.
   *
   * @return the log of this XMLSignatureVerificationModuleFactory.
   */
  protected Log getLog() {
    return log_;
  }

  /**
   * Set the log of this XMLSignatureVerificationModuleFactory.
   *
   * @param log
   *          the log of this XMLSignatureVerificationModuleFactory instance
   */
  protected void setLog(Log log) {
    log_ = log;
  }
}
