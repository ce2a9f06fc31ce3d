package iaik.server.modules.keys;

import java.io.InputStream;

/**
 * The InputStreamSignEngine is used for creating digital signatures of data, which is read from
 * an input stream.
 */
public interface InputStreamSignEngine {

  /**
   * Returns the input stream to read the data to sign from.
   *
   * @return The input stream.
   */
  public InputStream getInputStream();

  /**
   * Creates the signature value for all data read from the stream returned by
   * {@link #getInputStream}.
   *
   * @return the signature value.
   * @throws SignatureValueCreationException if the signature value could not be created.
   */
  public byte[] create() throws SignatureValueCreationException;
}
