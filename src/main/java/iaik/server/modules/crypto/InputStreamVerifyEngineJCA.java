package iaik.server.modules.crypto;

import iaik.logging.Log;
import iaik.logging.TransactionId;
import iaik.signature.utils.SignatureInputStream;

import java.io.InputStream;
import java.security.Signature;
import java.security.SignatureException;

/**
* Verify the data from given InputStream with JCA.
*/
class InputStreamVerifyEngineJCA extends TransactionLogger implements InputStreamVerifyEngine {

	
	/** The input data stream that is verified. */
	protected InputStream data_;
	
	/** The Signature engine that accumulates bytes read from data_. */
	protected Signature signatureEngine_;

	/** The stream that accumulates bytes read from the data_ stream. */
	protected SignatureInputStream signatureInputStream_;





	/**
	 * Creates a verify engine for the data read from the given stream.
	 */
	protected InputStreamVerifyEngineJCA(InputStream data, Signature signatureEngine,
												  Log log, TransactionId transactionId) {
		super(log, transactionId);

		if (data == null) {
			throw new NullPointerException("Argument \"data\" must not be null.");
		}
		if (signatureEngine == null) {
			throw new NullPointerException("Argument \"signatureEngine\" must not be null.");
		}

		data_ = data;
		// The wrapping stream is created lazily, so getInputStream must be called before the
		// stream queries below.
		signatureEngine_ = signatureEngine;
	}
	




	/**
	 * Get an InputStream for the data that contributes to the signature value.
	 * 
	 * The bytes read from this stream can be verified with the verify() method.
	 *  
	 * @return An InputStream for the data that contributes to the signature value.
	 */
	@Override
	public InputStream getInputStream() {
		if (signatureInputStream_ == null) {
			// The stream is created once, and repeated calls return the same stream, so its
			// counters keep accumulating.
			signatureInputStream_ = new SignatureInputStream(data_, signatureEngine_, false);
		}
		return signatureInputStream_;
	}
	

	
	
	/**
	 * Verify the bytes read from the inputstream.
	 * 
	 * @param signatureValue The signature value.
	 * @return true if the signature value is valid.
	 */
	@Override
	public boolean verify(byte[] signatureValue) {
		boolean verified;
		try {
			// This class never calls initVerify, so the engine must arrive already initialised
			// with the public key. A SignatureException, such as one caused by malformed signature
			// bytes, counts as not verified.
			verified = signatureEngine_.verify(signatureValue);
		} catch (SignatureException ex) {
			if (log_ != null) log_.error(transactionId_, "Error verifying signature value.", ex);
			verified = false;
		}

		// This is logged whether the result is true or false.
		if (log_ != null) log_.debug(transactionId_, "Verified signature value.", null);
		
		return verified;
	}
	




	/**
	 * True if the input stream has been closed.
	 *
	 * @return True if the input stream has been closed.
	 */
	@Override
	public boolean isStreamClosed() {
		return signatureInputStream_.isStreamClosed();
	}
	
	
	
	
	
	/**
	 * Returns true if all bytes from the input stream have been read.
	 *
	 * @return true if all bytes from the input stream have been read.
	 */
	@Override
	public boolean isStreamAtEOF() {
		return signatureInputStream_.isStreamAtEOF();
	}
	
	
	



	/**
	 * Get the number of bytes verified up to now.
	 *
	 * @return the number of bytes verified up to now.
	 */
	@Override
	public int getBytesVerified() {
		// Counts the bytes that have passed through the stream into the signature engine.
		return signatureInputStream_.getBytesProcessed();
	}
	
	
	
	
	
	/**
	 * Clear the number of bytes verified by user.
	 *
	 * @return the number of bytes verified up to now.
	 */
	@Override
	public int clearBytesVerified() {
		return signatureInputStream_.clearBytesProcessed();
	}
	


}
