package iaik.server.modules.crypto;

import java.io.InputStream;

/**
 * Hashes the data read from a stream.
 */
public interface InputStreamHashEngine {

  /**
   * Returns the stream to read the data from; the bytes read are hashed.
   *
   * @return The stream to read the data from.
   */
  public InputStream getInputStream();

  /**
   * Returns the hash value of the bytes read so far.
   *
   * @return The hash value.
   */
  public byte[] getHash();

  /**
   * Returns <code>true</code> if the stream has been read to its end.
   *
   * @return <code>true</code> if the stream has been read to its end.
   */
  public boolean isStreamAtEOF();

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
