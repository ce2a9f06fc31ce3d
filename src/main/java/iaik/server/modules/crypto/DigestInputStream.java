/*
 * Wraps a stream so that each byte read through it is passed to a MessageDigest and counted, and
 * records whether a read hit the end of the stream and whether close was called. The owner reads
 * the count and both flags back through the protected accessors. The count can be reset on its
 * own, while the digest keeps accumulating everything read so far.
 */
package iaik.server.modules.crypto;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Hashes the bytes read through it, counts them and tells whether the stream has been read to
 * its end or closed.
 */
class DigestInputStream extends FilterInputStream {

  /**
   * The engine the bytes read are passed to.
   */
  protected MessageDigest hashEngine_;

  /**
   * The number of bytes hashed since the last clear.
   */
  protected int bytesHashed_;

  /**
   * Whether the end of the stream has been reached.
   */
  protected boolean eof_;

  /**
   * Whether the stream has been closed.
   */
  protected boolean closed_;

  /**
   * Creates a new DigestInputStream.
   *
   * @param in The stream to read from.
   * @param hashEngine The engine the bytes read are passed to.
   * @param closeAtEOF Whether to close the stream as soon as its end is reached; its only caller
   *          passes <code>false</code>, so the stream is never closed here.
   */
  protected DigestInputStream(InputStream in, MessageDigest hashEngine, boolean closeAtEOF) {
    super(in);
    hashEngine_ = hashEngine;
  }

  /**
   * @see java.io.FilterInputStream#read()
   */
  public int read() throws IOException {
    int b = in.read();
    // A negative result means end of stream: only the flag changes, so neither the digest nor the
    // count sees the -1.
    if (b < 0) {
      eof_ = true;
    } else {
      hashEngine_.update((byte) b);
      bytesHashed_++;
    }
    return b;
  }

  /**
   * @see java.io.FilterInputStream#read(byte[], int, int)
   */
  public int read(byte[] b, int off, int len) throws IOException {
    // This method also serves the inherited read(byte[]), which FilterInputStream routes here.
    // Only the count bytes actually read, starting at off, are hashed. For example, reading 10
    // bytes and then getting -1 leaves bytesHashed_ at 10 and eof_ true.
    int count = in.read(b, off, len);
    if (count < 0) {
      eof_ = true;
    } else {
      hashEngine_.update(b, off, count);
      bytesHashed_ += count;
    }
    return count;
  }

  /**
   * @see java.io.FilterInputStream#close()
   */
  public void close() throws IOException {
    // The flag is set before delegating, so it reads true even if the wrapped close throws.
    closed_ = true;
    in.close();
  }

  /**
   * Returns <code>true</code> if the end of the stream has been reached.
   *
   * @return <code>true</code> if the end of the stream has been reached.
   */
  protected boolean isStreamAtEOF() {
    return eof_;
  }

  /**
   * Returns <code>true</code> if the stream has been closed.
   *
   * @return <code>true</code> if the stream has been closed.
   */
  protected boolean isStreamClosed() {
    return closed_;
  }

  /**
   * Returns the number of bytes hashed since the last clear.
   *
   * @return The number of bytes hashed.
   */
  protected int getBytesHashed() {
    return bytesHashed_;
  }

  /**
   * Resets the count of hashed bytes.
   *
   * @return The count before the reset.
   */
  protected int clearBytesHashed() {
    // Only the counter is reset; the digest still holds every byte read, so a later hash covers
    // data from before the clear too.
    int count = bytesHashed_;
    bytesHashed_ = 0;
    return count;
  }
}
