package iaik.server.modules.keys;

import java.io.InputStream;
import java.security.Signature;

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

  /**
   * Returns <code>true</code> if the input stream was closed.
   *
   * @return <code>true</code> if the input stream was closed.
   */
  public boolean isStreamClosed();

  /**
   * Returns <code>true</code> if the input stream has been read to its end.
   *
   * @return <code>true</code> if the input stream has been read to its end.
   */
  public boolean isStreamAtEOF();

  /**
   * Returns the number of bytes passed through the stream so far.
   *
   * @return the number of bytes passed through the stream so far.
   */
  public int getBytesSigned();

  /**
   * Clears the bytes processed count.
   *
   * @return the former count of bytes.
   */
  public int clearBytesSigned();

  /**
   * Returns a reference to the used signature engine.
   *
   * @return a reference to the used signature engine.
   */
  public Signature getSignatureEngine();
}
