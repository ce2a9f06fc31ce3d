package iaik.server.modules.crypto;

import java.io.InputStream;

/**
 * Verifies a signature value over the data read from a stream.
 */
public interface InputStreamVerifyEngine {

  /**
   * Returns the stream to read the signed data from.
   *
   * @return The stream to read the signed data from.
   */
  public InputStream getInputStream();

  /**
   * Verifies the signature value over the bytes read so far.
   *
   * @param signatureValue The signature value.
   * @return <code>true</code> if the signature value is valid.
   */
  public boolean verify(byte[] signatureValue);

  /**
   * Returns <code>true</code> if the stream has been closed.
   *
   * @return <code>true</code> if the stream has been closed.
   */
  public boolean isStreamClosed();

  /**
   * Returns <code>true</code> if the stream has been read to its end.
   *
   * @return <code>true</code> if the stream has been read to its end.
   */
  public boolean isStreamAtEOF();

  /**
   * Returns the number of bytes verified so far.
   *
   * @return The number of bytes verified so far.
   */
  public int getBytesVerified();

  /**
   * Resets the count of verified bytes.
   *
   * @return The count before the reset.
   */
  public int clearBytesVerified();
}
