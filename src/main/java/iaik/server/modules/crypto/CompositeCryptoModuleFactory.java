/*
 * Hands out composite crypto modules. The first call builds one prototype from the factory's
 * configuration, and every call returns a clone of it bound to the caller's transaction ID.
 */
package iaik.server.modules.crypto;

import iaik.logging.TransactionId;

/**
 * Creates composite crypto modules.
 */
public class CompositeCryptoModuleFactory extends CryptoModuleFactory {

  /**
   * The prototype the handed out modules are cloned from.
   */
  protected volatile CryptoModule prototypeInstance_;

  /**
   * Creates a new CompositeCryptoModuleFactory.
   *
   * @param moduleConfiguration The configuration of the child modules; <code>null</code> for
   *          the default configuration (the software crypto module).
   */
  public CompositeCryptoModuleFactory(CompositeCryptoModuleConfiguration moduleConfiguration) {
    super(moduleConfiguration);
  }

  /**
   * @see iaik.server.modules.crypto.CryptoModuleFactory#getCryptoModule(iaik.logging.TransactionId)
   */
  public CryptoModule getCryptoModule(TransactionId transactionId) {
    // Double-checked locking. The field is volatile, so a thread that sees it non-null also sees a
    // fully built prototype, and only one prototype is ever built.
    if (prototypeInstance_ == null) {
      synchronized (this) {
        if (prototypeInstance_ == null) {
          // The configuration is read once, at this point. A later change of moduleConfiguration_
          // does not affect a prototype that already exists.
          prototypeInstance_ = new CompositeCryptoModule(log_, null,
            (CompositeCryptoModuleConfiguration) moduleConfiguration_);
        }
      }
    }
    // Each call gets its own clone, so setting the transaction ID never touches the prototype or
    // another caller's module.
    CryptoModule cryptoModule = (CryptoModule) prototypeInstance_.clone();
    cryptoModule.setTransactionId(transactionId);
    return cryptoModule;
  }
}
