// Stand-in for the outside package iaik.signature.utils, written from this project's calls;
// hands on to the JDK's java.security.Signature.
package iaik.signature.utils;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.Signature;
import java.security.SignatureException;

/**
 * Passes the bytes written through it to a Signature engine and on to the underlying stream,
 * counts them and tells whether the stream has been closed.
 */
public class SignatureOutputStream extends FilterOutputStream {

  private final Signature signature_;
  private int bytesProcessed_;
  private boolean closed_;

  /**
   * @param out the stream the bytes are passed on to
   * @param signature the engine (initialized for signing or verifying) the bytes go to
   * @param closeAtEOF kept for the callers' signature; an output stream has no end to reach
   */
  public SignatureOutputStream(OutputStream out, Signature signature, boolean closeAtEOF) {
    super(out);
    signature_ = signature;
  }

  public void write(int b) throws IOException {
    write(new byte[] { (byte) b }, 0, 1);
  }

  public void write(byte[] b, int off, int len) throws IOException {
    out.write(b, off, len);
    try {
      signature_.update(b, off, len);
    } catch (SignatureException e) {
      throw new IOException("Signature engine not initialized: " + e.getMessage(), e);
    }
    bytesProcessed_ += len;
  }

  public void close() throws IOException {
    closed_ = true;
    super.close();
  }

  public boolean isStreamClosed() {
    return closed_;
  }

  public int getBytesProcessed() {
    return bytesProcessed_;
  }

  public int clearBytesProcessed() {
    int count = bytesProcessed_;
    bytesProcessed_ = 0;
    return count;
  }
}
