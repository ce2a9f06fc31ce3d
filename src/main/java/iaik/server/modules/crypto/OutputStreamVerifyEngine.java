package iaik.server.modules.crypto;

import java.io.OutputStream;

/**
 * Verifies a signature value over the data written to a stream.
 */
public interface OutputStreamVerifyEngine {

  /**
   * Returns the stream to write the signed data to; the bytes are passed on.
   *
   * @return The stream to write the signed data to.
   */
  public OutputStream getOutputStream();

  /**
   * Verifies the signature value over the bytes written so far.
   *
   * @param signatureValue The signature value.
   * @return <code>true</code> if the signature value is valid.
   */
  public boolean verify(byte[] signatureValue);
}
