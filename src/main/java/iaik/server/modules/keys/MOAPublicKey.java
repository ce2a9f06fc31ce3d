/*
 * Wraps a public key together with a transaction ID and forwards algorithm, format and encoding to
 * the wrapped key. Callers can therefore pass it on as an ordinary PublicKey while the receiver
 * can still read the transaction.
 */
package iaik.server.modules.keys;

import iaik.logging.TransactionId;

import java.security.PublicKey;

/**
 * A public key that carries the transaction it is used in, so that a JCA engine receiving it
 * can log the verification under that transaction. Algorithm, format and encoding are those of
 * the wrapped key.
 */
public class MOAPublicKey implements PublicKey {

  private static final long serialVersionUID = 1L;

  /**
   * The wrapped key.
   */
  protected PublicKey publicKey_;

  /**
   * The transaction the key is used in; may be <code>null</code>.
   */
  protected transient TransactionId transactionId_;

  /**
   * Creates a new MOAPublicKey.
   *
   * @param publicKey The key to wrap.
   * @param transactionId The transaction the key is used in; may be <code>null</code>.
   */
  public MOAPublicKey(PublicKey publicKey, TransactionId transactionId) {
    publicKey_ = publicKey;
    // The transaction field is transient, so a deserialized copy has a null transaction but keeps
    // the wrapped key.
    transactionId_ = transactionId;
  }

  /**
   * Returns the wrapped key.
   *
   * @return The wrapped key.
   */
  public PublicKey getPublicKey() {
    return publicKey_;
  }

  /**
   * Returns the transaction the key is used in.
   *
   * @return The transaction ID; may be <code>null</code>.
   */
  public TransactionId getTransactionId() {
    return transactionId_;
  }

  /**
   * @see java.security.Key#getAlgorithm()
   */
  public String getAlgorithm() {
    // There is no null check, so a null wrapped key makes each delegating method throw
    // NullPointerException.
    return publicKey_.getAlgorithm();
  }

  /**
   * @see java.security.Key#getFormat()
   */
  public String getFormat() {
    return publicKey_.getFormat();
  }

  /**
   * @see java.security.Key#getEncoded()
   */
  public byte[] getEncoded() {
    return publicKey_.getEncoded();
  }
}
