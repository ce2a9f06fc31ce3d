/*
 * Keeps one process-wide key module factory in a static field and hands out key modules from it
 * per transaction. getInstance reads that field under the class lock and installs a
 * CompositeKeyModuleFactory with a null configuration the first time it finds none. It then calls
 * getKeyModule outside the lock, so creating a module does not block configure. Subclasses receive
 * their configuration through the constructor and may replace it later through setConfiguration.
 */
package iaik.server.modules.keys;

import iaik.logging.Log;
import iaik.logging.LogFactory;
import iaik.logging.TransactionId;

/**
 * Hands out key modules. One factory is configured globally with {@link #configure}; as long as
 * none is configured, a composite factory without configuration is used, which hands out the
 * empty (null) key module.
 */
public abstract class KeyModuleFactory {

  /**
   * The globally configured factory.
   */
  protected static KeyModuleFactory instance_;

  /**
   * The configuration of the modules this factory creates.
   */
  protected KeyModuleConfiguration moduleConfiguration_;

  /**
   * The log handed to the modules.
   */
  protected Log log_;

  /**
   * Creates a new KeyModuleFactory.
   *
   * @param moduleConfiguration The configuration of the modules to create.
   */
  protected KeyModuleFactory(KeyModuleConfiguration moduleConfiguration) {
    moduleConfiguration_ = moduleConfiguration;
    // The log is named after the runtime subclass, so each concrete factory logs under its own
    // class name rather than this one.
    log_ = LogFactory.getLog(getClass().getName());
  }

  /**
   * Sets the factory that {@link #getInstance} uses.
   *
   * @param factory The factory; <code>null</code> returns to the default.
   */
  public static synchronized void configure(KeyModuleFactory factory) {
    instance_ = factory;
  }

  /**
   * Returns a key module of the configured factory.
   *
   * @param transactionId The transaction the module is used in.
   * @return A key module.
   * @throws ConfigurationException if the configured key module cannot be set up.
   */
  public static KeyModule getInstance(TransactionId transactionId) {
    KeyModuleFactory factory;
    synchronized (KeyModuleFactory.class) {
      if (instance_ == null) {
        // The default stays installed until configure replaces it; configure(null) makes the next
        // call here install a fresh default.
        instance_ = new CompositeKeyModuleFactory(null);
      }
      factory = instance_;
    }
    // This runs after the lock is released, so a configure call that races with it does not change
    // the factory already picked for this request.
    return factory.getKeyModule(transactionId);
  }

  /**
   * Returns a key module of this factory.
   *
   * @param transactionId The transaction the module is used in.
   * @return A key module.
   * @throws ConfigurationException if the key module cannot be set up.
   */
  public abstract KeyModule getKeyModule(TransactionId transactionId);

  /**
   * Sets the configuration of the modules this factory creates.
   *
   * @param moduleConfiguration The new configuration.
   */
  protected synchronized void setConfiguration(KeyModuleConfiguration moduleConfiguration) {
    moduleConfiguration_ = moduleConfiguration;
  }
}
