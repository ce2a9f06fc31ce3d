/*
 * Gives access to XML signature verification modules through one static, process-wide factory,
 * created on the first getInstance call. Subclass instances hold the configuration and log that
 * their setters store.
 */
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
   * Concrete factory instance, the one of the {@link DefaultFactoryConfiguration} once the first
   * module is asked for.
   */
  protected static Factory concreteFactory_;

  /**
   * Get an instance of XMLSignatureVerificationModule from the configured factory, configuring
   * the default one on first use.
   *
   * @return an instance of XMLSignatureVerificationModule
   * @exception ConfigurationException
   *          if the default factory cannot be produced
   */
  public static synchronized XMLSignatureVerificationModule getInstance()
    throws ConfigurationException
  {
    // The class lock stops two concurrent first calls from creating two factories. Once set, the
    // field is never reset here, so every later call uses the same factory.
    if (concreteFactory_ == null) {
      // If construction or getFactory throws, the field stays null and the next call tries again.
      concreteFactory_ = new DefaultFactoryConfiguration(null).getFactory();
    }
    // Whether a new module or a shared one comes back is up to getModule of the concrete factory.
    return concreteFactory_.getModule();
  }

  /**
   * Set the ModuleConfiguration of this XMLSignatureVerificationModuleFactory.
   *
   * @param configuration
   *          the ModuleConfiguration of this XMLSignatureVerificationModuleFactory
   */
  protected void setConfiguration(ModuleConfiguration configuration) {
    configuration_ = configuration;
  }

  /**
   * Set the log of this XMLSignatureVerificationModuleFactory.
   *
   * @param log
   *          the log of this XMLSignatureVerificationModuleFactory instance
   */
  protected void setLog(Log log) {
    // Only stored; unlike getInstance, this setter takes no lock.
    log_ = log;
  }
}
