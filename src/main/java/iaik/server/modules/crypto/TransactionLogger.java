/*
 * Holds the log and transaction ID that subclasses pass to their log calls, each call guarded by a
 * null check on log_. Both values can be replaced after construction through the setters.
 */
package iaik.server.modules.crypto;

import iaik.logging.Log;
import iaik.logging.TransactionId;

/**
 * Base class of the objects of this package and of the key modules that log within a
 * transaction.
 */
public class TransactionLogger implements Cloneable {

  /**
   * The log; <code>null</code> disables logging.
   */
  protected Log log_;

  /**
   * The ID of the current transaction, written with every log entry.
   */
  protected TransactionId transactionId_;

  /**
   * Creates a new TransactionLogger.
   *
   * @param log The log to use; <code>null</code> disables logging.
   * @param transactionId The ID of the current transaction; may be <code>null</code>.
   */
  protected TransactionLogger(Log log, TransactionId transactionId) {
    log_ = log;
    transactionId_ = transactionId;
  }

  /**
   * Sets the log.
   *
   * @param log The new log; <code>null</code> disables logging.
   */
  public void setLog(Log log) {
    // Only this object changes; engines a module already created received the old values in their
    // constructors and keep them.
    log_ = log;
  }

  /**
   * Sets the ID of the current transaction.
   *
   * @param transactionId The new transaction ID.
   */
  public void setTransactionId(TransactionId transactionId) {
    transactionId_ = transactionId;
  }
}
