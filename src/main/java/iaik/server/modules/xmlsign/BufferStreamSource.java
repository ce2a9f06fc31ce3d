package iaik.server.modules.xmlsign;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.transform.stream.StreamSource;

/**
 * A <code>BufferStreamSource</code> is a {@link javax.xml.transform.stream.StreamSource}
 * based on an array of bytes.  
 */
class BufferStreamSource extends StreamSource
{

  /**
   * The buffer used as a standard input to XSLT processing
   */
  protected byte[] buffer_;

  /**
   * Create a new <code>BufferStreamSource</code>.
   * <p>
   * @param buffer the buffer to be used for XSLT processing. Must not be <code>null</code>.
   * @param systemID the system identifier.
   * <p>
   * @throws NullPointerException if <code>buffer</code> is <code>null</code>.
   * <p>
   */
  protected BufferStreamSource(byte[] buffer, String systemID)
  {
    // The superclass call must come first, so the null check runs only after the system ID is set.
    super(systemID);

    if(buffer == null) throw new NullPointerException("Argument \"buffer\" must not be null.");

    // The array is stored, not copied, so later changes to it show up in every stream read
    // afterwards.
    buffer_ = buffer;
  }

  //
  // Implements StreamSource
  //

  /**
   * Get the byte input stream. Each time this method is invoked, a new 
   * Stream is created based on an array of bytes.
   * <p>
   * @return the byte input stream.
   * <p>
   * @see BufferStreamSource
   */
  public InputStream getInputStream()
  {
    // A fresh stream on each call lets the same source be read more than once, each time from the
    // first byte.
    return(new ByteArrayInputStream(buffer_));
  }

}
