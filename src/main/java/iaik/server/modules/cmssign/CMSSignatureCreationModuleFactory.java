/*
 * Supplies CMS signature creation modules through one static entry point. A class initializer
 * installs a SecurityLayerFactory, given the "cms_sign" log, as the shared concrete factory.
 * getInstance then forwards to that factory's getModule, which subclasses implement and which can
 * read the protected log_ and transactionId_ fields.
 */
package iaik.server.modules.cmssign;

import iaik.logging.Log;
import iaik.logging.LogFactory;
import iaik.logging.TransactionId;

/**
 * A factory for creating instances of implementations of the {@link CMSSignatureCreationModule}.
 *
 */
public abstract class CMSSignatureCreationModuleFactory
{
  /**
   * The name of the log of the default factory.
   */
  protected static final String DEFAULT_LOG = "cms_sign";

  /**
   * The factory creating the default implementation, {@link SecurityLayerFactory}.
   */
  protected static CMSSignatureCreationModuleFactory concreteFactory_;

  /**
   * Runs once, when the class is loaded, so concreteFactory_ is already set before any call to
   * getInstance. The log is attached before the factory is published.
   */
  static
  {
    SecurityLayerFactory factory = new SecurityLayerFactory();
    factory.setLog(LogFactory.getLog(DEFAULT_LOG));
    concreteFactory_ = factory;
  }

  /**
   * Gets an instance of the {@link CMSSignatureCreationModule}.
   *
   * @return a module for creating CMS signatures
   */
  public static CMSSignatureCreationModule getInstance()
  {
    // Every caller goes through the same shared factory. Whether each call returns a new module
    // depends on that factory's getModule.
    return concreteFactory_.getModule();
  }

  /** The log the modules write to. */
  protected Log log_;

  /** The transaction id given to new modules. */
  protected TransactionId transactionId_;

  /**
   * Gets an instance of {@link CMSSignatureCreationModule}.
   *
   * @return a module that can be used for creating CMS signatures
   */
  public abstract CMSSignatureCreationModule getModule();

  /** Sets the configured log object. */
  protected void setLog(Log log)
  {
    log_ = log;
  }
}
