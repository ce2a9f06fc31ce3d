package iaik.server.modules.cmssign;

import java.io.OutputStream;

/**
 * A CMS signature ready to be made: the caller writes the content to the stream returned by
 * {@link #getOutputStream(OutputStream)}; closing it writes the SignedData.
 *
 */
public interface CMSSignature
{
  /**
   * Returns the stream to write the content to. Closing it signs the content and writes the
   * DER encoded SignedData (ContentInfo) to <code>signedData</code>, then closes that stream.
   *
   * @param signedData the stream receiving the SignedData
   * @return the stream taking the content
   * @throws CMSSignatureCreationException if the signature cannot be prepared
   */
  public OutputStream getOutputStream(OutputStream signedData) throws CMSSignatureCreationException;
}
