package iaik.server.modules.crypto;

import iaik.logging.Log;
import iaik.logging.TransactionId;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * Hashes the data written to a stream with JCA.
 */
class OutputStreamHashEngineJCA extends TransactionLogger implements OutputStreamHashEngine {

  /**
   * The stream the data is passed on to.
   */
  protected OutputStream data_;

  /**
   * The engine the written bytes are passed to.
   */
  protected MessageDigest hashEngine_;

  /**
   * The number of bytes hashed since the last clear.
   */
  protected int bytesHashed_;

  /**
   * Whether the stream has been closed.
   */
  protected boolean closed_;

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
    if (data == null) {
      throw new NullPointerException("Argument \"data\" must not be null.");
    }
    if (hashEngine == null) {
      throw new NullPointerException("Argument \"hashEngine\" must not be null.");
    }
    data_ = data;
    hashEngine_ = hashEngine;
    hashOutputStream_ = new FilterOutputStream(data_) {
      public void write(int b) throws IOException {
        out.write(b);
        hashEngine_.update((byte) b);
        bytesHashed_++;
      }

      public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
        hashEngine_.update(b, off, len);
        bytesHashed_ += len;
      }

      public void close() throws IOException {
        closed_ = true;
        super.close();
      }
    };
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
    byte[] hashValue = hashEngine_.digest();
    if (log_ != null) {
      log_.debug(transactionId_, "Calculated hash value.", null);
    }
    return hashValue;
  }

  /**
   * @see iaik.server.modules.crypto.OutputStreamHashEngine#isStreamClosed()
   */
  public boolean isStreamClosed() {
    return closed_;
  }

  /**
   * @see iaik.server.modules.crypto.OutputStreamHashEngine#getBytesHashed()
   */
  public int getBytesHashed() {
    return bytesHashed_;
  }

  /**
   * @see iaik.server.modules.crypto.OutputStreamHashEngine#clearBytesHashed()
   */
  public int clearBytesHashed() {
    int count = bytesHashed_;
    bytesHashed_ = 0;
    return count;
  }
}
