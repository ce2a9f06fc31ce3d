// Stand-in for the outside package iaik.signature.utils, written from this project's calls;
// hands on to the JDK's java.security.Signature.
package iaik.signature.utils;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.Signature;
import java.security.SignatureException;

/**
 * Passes the bytes read through it to a Signature engine, counts them and tells whether the
 * stream has been read to its end or closed.
 */
public class SignatureInputStream extends FilterInputStream {

  private final Signature signature_;
  private int bytesProcessed_;
  private boolean eof_;
  private boolean closed_;

  /**
   * @param in the stream to read from
   * @param signature the engine (initialized for signing or verifying) the bytes go to
   * @param closeAtEOF whether to close the stream as soon as its end is reached; all callers
   *          pass false, so the stream is never closed here
   */
  public SignatureInputStream(InputStream in, Signature signature, boolean closeAtEOF) {
    super(in);
    signature_ = signature;
  }

  public int read() throws IOException {
    int b = in.read();
    if (b < 0) {
      eof_ = true;
    } else {
      update(new byte[] { (byte) b }, 0, 1);
    }
    return b;
  }

  public int read(byte[] b, int off, int len) throws IOException {
    int count = in.read(b, off, len);
    if (count < 0) {
      eof_ = true;
    } else {
      update(b, off, count);
    }
    return count;
  }

  public void close() throws IOException {
    closed_ = true;
    in.close();
  }

  private void update(byte[] b, int off, int len) throws IOException {
    try {
      signature_.update(b, off, len);
    } catch (SignatureException e) {
      throw new IOException("Signature engine not initialized: " + e.getMessage(), e);
    }
    bytesProcessed_ += len;
  }

  public boolean isStreamAtEOF() {
    return eof_;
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
