/*
 * Keeps one global factory in instance_. A subclass implements getCryptoModule. configure replaces
 * the global factory, and getInstance creates a default composite factory when none is set. Both
 * static methods lock on the class, so a module is always taken from one consistent factory.
 */
package iaik.server.modules.crypto;

import iaik.logging.Log;
import iaik.logging.LogFactory;
import iaik.logging.TransactionId;

/**
 * Hands out crypto modules. One factory is configured globally with {@link #configure}; as long
 * as none is configured, a composite factory with the default configuration (the software
 * crypto module) is used.
 */
public abstract class CryptoModuleFactory {

  /**
   * The globally configured factory.
   */
  protected static CryptoModuleFactory instance_;

  /**
   * The configuration of the modules this factory creates.
   */
  protected CryptoModuleConfiguration moduleConfiguration_;

  /**
   * The log handed to the modules.
   */
  protected Log log_;

  /**
   * Creates a new CryptoModuleFactory.
   *
   * @param moduleConfiguration The configuration of the modules to create; may be
   *          <code>null</code> for the default.
   */
  protected CryptoModuleFactory(CryptoModuleConfiguration moduleConfiguration) {
    moduleConfiguration_ = moduleConfiguration;
    // The log is named after the concrete subclass, not this abstract class.
    log_ = LogFactory.getLog(getClass().getName());
  }

  /**
   * Sets the factory that {@link #getInstance} uses.
   *
   * @param factory The factory; <code>null</code> returns to the default.
   */
  public static synchronized void configure(CryptoModuleFactory factory) {
    // A static synchronized method locks the same class object as the block in getInstance.
    instance_ = factory;
  }

  /**
   * Returns a crypto module of the configured factory.
   *
   * @param transactionId The transaction the module is used in.
   * @return A crypto module.
   */
  public static CryptoModule getInstance(TransactionId transactionId) {
    CryptoModuleFactory factory;
    synchronized (CryptoModuleFactory.class) {
      // The default is also created again on the next getInstance after configure(null).
      if (instance_ == null) {
        instance_ = new CompositeCryptoModuleFactory(null);
      }
      factory = instance_;
    }
    // Called outside the lock, so building a module does not block other threads from reaching the
    // factory.
    return factory.getCryptoModule(transactionId);
  }

  /**
   * Returns a crypto module of this factory.
   *
   * @param transactionId The transaction the module is used in.
   * @return A crypto module.
   */
  public abstract CryptoModule getCryptoModule(TransactionId transactionId);

  /**
   * Sets the configuration of the modules this factory creates.
   *
   * @param moduleConfiguration The new configuration.
   */
  protected synchronized void setConfiguration(CryptoModuleConfiguration moduleConfiguration) {
    // Locks on this factory instance, not on the class lock that guards instance_.
    moduleConfiguration_ = moduleConfiguration;
  }
}
