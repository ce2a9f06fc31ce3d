/*
 * Hands out a DigestOutputStream that passes each written byte to the MessageDigest and on to the
 * data stream, and returns the digest of what was written when asked.
 */
package iaik.server.modules.crypto;

import iaik.logging.Log;
import iaik.logging.TransactionId;

import java.io.OutputStream;
import java.security.DigestOutputStream;
import java.security.MessageDigest;

/**
 * Hashes the data written to a stream with JCA.
 */
class OutputStreamHashEngineJCA extends TransactionLogger implements OutputStreamHashEngine {

  /**
   * The engine the written bytes are passed to.
   */
  protected MessageDigest hashEngine_;

  /**
   * The stream handed out by {@link #getOutputStream}.
   */
  protected OutputStream hashOutputStream_;

  /**
   * Creates a hash engine for the data written to the returned stream.
   */
  protected OutputStreamHashEngineJCA(OutputStream data, MessageDigest hashEngine, Log log,
    TransactionId transactionId) {
    super(log, transactionId);
    hashEngine_ = hashEngine;
    // The same engine object is kept in hashEngine_, so getHash reads the digest that the stream
    // has been feeding.
    hashOutputStream_ = new DigestOutputStream(data, hashEngine);
  }

  /**
   * @see iaik.server.modules.crypto.OutputStreamHashEngine#getOutputStream()
   */
  public OutputStream getOutputStream() {
    return hashOutputStream_;
  }

  /**
   * @see iaik.server.modules.crypto.OutputStreamHashEngine#getHash()
   */
  public byte[] getHash() {
    // digest() also resets the engine, so a second call returns the hash of only the bytes written
    // after the first call.
    byte[] hashValue = hashEngine_.digest();
    if (log_ != null) {
      log_.debug(transactionId_, "Calculated hash value.", null);
    }
    return hashValue;
  }
}
