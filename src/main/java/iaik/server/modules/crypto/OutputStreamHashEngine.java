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
}
