// Stand-in for the outside package iaik.cms, written from this project's calls; hands on to BouncyCastle.
package iaik.cms;

import java.io.InputStream;

/**
 * Hashes the data read through its input stream.
 */
public interface InputStreamHashEngine {

  /**
   * Returns the stream to read the data through.
   */
  public InputStream getInputStream();

  /**
   * Returns the hash of the data read so far.
   */
  public byte[] getHash();
}
