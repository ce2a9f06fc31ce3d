// Stand-in for the outside logging package iaik.logging, written from this project's calls;
// it hands on to java.util.logging.
package iaik.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A named log whose entries carry the transaction they belong to.
 */
public class Log {

  private final Logger logger_;

  Log(String name) {
    logger_ = Logger.getLogger(name);
  }

  public boolean isDebugEnabled() {
    return logger_.isLoggable(Level.FINE);
  }

  public void debug(TransactionId transactionId, Object message, Throwable t) {
    log(Level.FINE, transactionId, message, t);
  }

  public void info(TransactionId transactionId, Object message, Throwable t) {
    log(Level.INFO, transactionId, message, t);
  }

  public void warn(TransactionId transactionId, Object message, Throwable t) {
    log(Level.WARNING, transactionId, message, t);
  }

  public void error(TransactionId transactionId, Object message, Throwable t) {
    log(Level.SEVERE, transactionId, message, t);
  }

  private void log(Level level, TransactionId transactionId, Object message, Throwable t) {
    if (logger_.isLoggable(level)) {
      String text = (transactionId != null ? "[" + transactionId + "] " : "") + message;
      logger_.log(level, text, t);
    }
  }
}
