/*
 * Builds a single prototype key module on first use and hands every caller a clone of it stamped
 * with the caller's transaction ID. With no configuration the prototype is a NullKeyModule,
 * otherwise a CompositeKeyModule over the child configurations. Creation uses a double check
 * around a lock on the factory, so the prototype is built only once even under concurrent first
 * calls.
 */
package iaik.server.modules.keys;

import iaik.logging.TransactionId;

/**
 * Creates composite key modules; without a configuration it creates the empty (null) key
 * module.
 */
public class CompositeKeyModuleFactory extends KeyModuleFactory {

  /**
   * The prototype the handed out modules are cloned from.
   */
  protected volatile KeyModule prototypeInstance_;

  /**
   * Creates a new CompositeKeyModuleFactory.
   *
   * @param moduleConfiguration The configuration of the child modules; <code>null</code> if no
   *          key module is configured.
   */
  public CompositeKeyModuleFactory(CompositeKeyModuleConfiguration moduleConfiguration) {
    super(moduleConfiguration);
  }

  /**
   * @see iaik.server.modules.keys.KeyModuleFactory#getKeyModule(iaik.logging.TransactionId)
   */
  public KeyModule getKeyModule(TransactionId transactionId) {
    // The volatile field lets this unlocked check see a fully built prototype; the second check
    // inside the lock stops a thread that waited on the lock from building another one.
    if (prototypeInstance_ == null) {
      synchronized (this) {
        if (prototypeInstance_ == null) {
          if (moduleConfiguration_ == null) {
            prototypeInstance_ = new NullKeyModule(log_, null);
          } else {
            prototypeInstance_ = new CompositeKeyModule(log_, null,
              (CompositeKeyModuleConfiguration) moduleConfiguration_);
          }
        }
      }
    }
    // Each call gets its own clone, so setting the transaction ID changes only the copy and never
    // the shared prototype.
    KeyModule keyModule = (KeyModule) prototypeInstance_.clone();
    keyModule.setTransactionId(transactionId);
    return keyModule;
  }
}
