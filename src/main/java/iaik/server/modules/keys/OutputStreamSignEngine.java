package iaik.server.modules.keys;

import java.io.OutputStream;
import java.security.Signature;

/**
 * The OutputStreamSignEngine is used for creating digital signatures of data,
 * which is written to an output stream.
 */
public interface OutputStreamSignEngine {
	/**
	 * Returns an output stream, where the data to sign should be written to.
	 * 
	 * @return The output stream.
	 */
	public OutputStream getOutputStream();
	
	/**
	 * Creates the signature value for all data written to the output stream
	 * returned by a call to {@link #getOutputStream}.
	 * 
	 * @return the signature value.
	 * @throws SignatureValueCreationException if signature value could not be 
	 *                                         created for some reason.
	 */
	public byte[] create()
		throws SignatureValueCreationException;
	
	/**
	 * Returns <code>true</code> if the output stream was already closed
	 * explicitly by a call to <code>close()</code>.
	 * 
	 * @return Returns <code>true</code> if the output stream was already closed
	 *         explicitly by a call to <code>close()</code>, otherwise 
	 *         <code>false</code>
	 */
	public boolean isStreamClosed();
	
	/**
	 * Returns the number of bytes passed through this stream so far.
	 * 
	 * @return the number of bytes passed through this stream so far.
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
