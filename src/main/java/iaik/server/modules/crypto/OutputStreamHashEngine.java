package iaik.server.modules.crypto;

import java.io.OutputStream;

/**
 * Hashes the data written to a stream.
 */
public interface OutputStreamHashEngine {

  /**
   * Returns the stream to write the data to; the bytes written are hashed and passed on.
   *
   * @return The stream to write the data to.
   */
  public OutputStream getOutputStream();

  /**
   * Returns the hash value of the bytes written so far.
   *
   * @return The hash value.
   */
  public byte[] getHash();

  /**
   * Returns <code>true</code> if the stream has been closed.
   *
   * @return <code>true</code> if the stream has been closed.
   */
  public boolean isStreamClosed();

  /**
   * Returns the number of bytes hashed so far.
   *
   * @return The number of bytes hashed so far.
   */
  public int getBytesHashed();

  /**
   * Resets the count of hashed bytes.
   *
   * @return The count before the reset.
   */
  public int clearBytesHashed();
}
