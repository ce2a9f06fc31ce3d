/*
 * Package-private subclass that lets classes in the keys package extend the crypto package's
 * transaction logger, passing log and transaction ID to it unchanged.
 */
package iaik.server.modules.keys;

import iaik.logging.Log;
import iaik.logging.TransactionId;

/**
 * Base class of the objects of this package that log within a transaction.
 */
class TransactionLogger extends iaik.server.modules.crypto.TransactionLogger {

  /**
   * Creates a new TransactionLogger.
   *
   * @param log The log to use; <code>null</code> disables logging.
   * @param transactionId The ID of the current transaction; may be <code>null</code>.
   */
  protected TransactionLogger(Log log, TransactionId transactionId) {
    super(log, transactionId);
  }
}
