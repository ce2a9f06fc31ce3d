package iaik.server.modules.crypto;

import iaik.logging.Log;
import iaik.logging.TransactionId;

import java.io.InputStream;
import java.security.MessageDigest;

/**
* Hash the data from given InputStream with JCA.
*/
class InputStreamHashEngineJCA extends TransactionLogger implements InputStreamHashEngine {

	
	/** The input data stream that is hashed. */
	protected InputStream data_;
	
	/** The MessageDigest engine that accumulates bytes read from data_. */
	protected MessageDigest hashEngine_;

	/** The stream that accumulates bytes read from the data_ stream. */
	protected DigestInputStream hashInputStream_;





	/**
	 * Creates a hash engine that hashes the bytes read from the given stream.
	 */
	protected InputStreamHashEngineJCA(InputStream data, MessageDigest hashEngine,
												  Log log, TransactionId transactionId) {
		super(log, transactionId);

		if (data == null) {
			throw new NullPointerException("Argument \"data\" must not be null.");
		}
		if (hashEngine == null) {
			throw new NullPointerException("Argument \"hashEngine\" must not be null.");
		}

		data_ = data;
		hashEngine_ = hashEngine;
		
		// DigestInputStream is this package's class, not java.security.DigestInputStream, which is
		// not imported. It supplies the EOF, close and byte-count queries below.
		hashInputStream_ = new DigestInputStream(data_, hashEngine_, false);
	}
	




	/**
	 * Get the hash value.
	 * 
	 * @return The hash value.
	 */
	@Override
	public byte[] getHash() {
		// digest() completes the hash and resets the engine. A second call without further reads
		// returns the hash of no data, so call this only once the stream has been read to the end.
		byte[] hashValue = hashEngine_.digest();
		if (log_ != null) log_.debug(transactionId_, "Calculated hash value.", null);
		
		return hashValue;
	}
	
	
	
	
	/**
	 * Get an InputStream for the data to be hashed.
	 * 
	 * The bytes read from this stream are included in the hash value.
	 *  
	 * @return An InputStream for the data to be hashed.
	 */
	@Override
	public InputStream getInputStream() {
		// This always returns the same wrapping stream. Bytes read directly from data_ are not
		// hashed.
		return hashInputStream_;
	}
	





	/**
	 * Returns true if all bytes from the input stream have been read.
	 *
	 * @return true if all bytes from the input stream have been read.
	 */
	@Override
	public boolean isStreamAtEOF() {
		return hashInputStream_.isStreamAtEOF();
	}




	
	/**
	 * True if the input stream has been closed.
	 *
	 * @return True if the input stream has been closed.
	 */
	@Override
	public boolean isStreamClosed() {
		return hashInputStream_.isStreamClosed();
	}
	
	
	

	
	
	/**
	 * Get the number of bytes hashed up to now.
	 *
	 * @return the number of bytes hashed up to now.
	 */
	@Override
	public int getBytesHashed() {
		return hashInputStream_.getBytesHashed();
	}
	
	
	
	
	/**
	 * Clear the number of bytes hashed by user.
	 *
	 * @return the number of bytes hashed up to now.
	 */
	@Override
	public int clearBytesHashed() {
		return hashInputStream_.clearBytesHashed();
	}
	


}
