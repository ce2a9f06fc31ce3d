// Stand-in for the outside logging package iaik.logging, written from this project's calls.
package iaik.logging;

/**
 * Identifies the transaction a log entry belongs to.
 */
public class TransactionId {

  private final String id_;

  public TransactionId(String id) {
    id_ = id;
  }

  @Override
  public String toString() {
    return id_;
  }
}
