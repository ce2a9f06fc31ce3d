/*
 * Wraps the library's SignedDataOutputStream and refuses writes, flush and a second close once the
 * stream has been closed, throwing IOException. After a successful close, and only when debug
 * logging is on, it logs the stream's toString(true) description. flush only checks the state and
 * passes nothing on to the superclass.
 */
package iaik.server.modules.cmssign;

import iaik.asn1.ObjectID;
import iaik.cms.SecurityProvider;
import iaik.cms.SignedDataOutputStream;
import iaik.logging.Log;
import iaik.logging.TransactionId;

import java.io.IOException;
import java.io.OutputStream;

class SignedDataOutput extends SignedDataOutputStream
{

  private Log log_ = null;
  private TransactionId transactionId_;
  /**
   * Set only after super.close() returns, so if the superclass close throws, the stream still
   * counts as open.
   */
  private boolean closed_ = false;


  /**
   * Constructor.
   * @param out OutputStream
   * @param contentType ObjectID
   * @param mode int
   * @param securityProvider SecurityProvider
   * @param log Log
   */
  public SignedDataOutput(OutputStream out, ObjectID contentType, int mode, SecurityProvider securityProvider, Log log, TransactionId transactionId) {
    super(out, contentType, mode, securityProvider);
    log_ = log;
    transactionId_ = transactionId;
  }

  /**
   * @see java.io.FilterOutputStream#write(byte[], int, int)
   */
  public void write(byte[] b, int off, int len) throws IOException {
    checkClosed();
    super.write(b, off, len);
  }

  /**
   * @see java.io.FilterOutputStream#write(byte[])
   */
  public void write(byte[] b) throws IOException {
    // Routed through the three-argument write so the closed check runs once; a null array throws
    // NullPointerException at b.length.
    write(b, 0, b.length);
  }

  /**
   * @see java.io.FilterOutputStream#write(int)
   */
  public void write(int b) throws IOException {
    checkClosed();
    super.write(b);
  }

  /**
   * @see java.io.FilterOutputStream#close()
   */
  public void close() throws IOException {
    checkClosed();
    super.close();
    closed_ = true;
    // Any error while building the debug text is swallowed, so logging cannot turn a completed
    // close into a failure.
    if (log_.isDebugEnabled())
      try
      {
        // trying to log some useful information
        StringBuffer buf = new StringBuffer();
        buf.append("SignedData processing finished:\n");
        buf.append(toString(true));
        log_.debug(transactionId_, buf.toString(),null);
      }catch (Throwable t)
      {
        // just ignore
      }


  }

  /**
   * @see java.io.FilterOutputStream#flush()
   */
  public void flush() throws IOException {
    // No call to super.flush follows, so buffered data is not pushed to the underlying stream
    // here.
    checkClosed();
  }

  private void checkClosed() throws IOException {
    if (closed_)
      throw new IOException("Stream already closed!");
  }

}
