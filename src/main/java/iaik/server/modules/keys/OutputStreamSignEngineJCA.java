package iaik.server.modules.keys;

import iaik.logging.Log;
import iaik.logging.TransactionId;
import iaik.signature.utils.SignatureOutputStream;

import java.io.OutputStream;
import java.security.Signature;
import java.security.SignatureException;

/**
 * iaik.server.modules.keys.OutputStreamSignEngine implementation based on
 * JCA/JCE.
 */
class OutputStreamSignEngineJCA extends TransactionLogger implements
	OutputStreamSignEngine {

	/**
	 * The underlying stream the data to sign is written to.
	 */
	protected OutputStream data_;
	
	/**
	 * The signature engine to use for creating the signature value.
	 */
	protected Signature signatureEngine_;
	
	/**
	 * The stream used for getting the actual data.
	 */
	protected SignatureOutputStream signatureOutputStream_;
	
	/**
	 * Creates a new {@link iaik.server.modules.keys.OutputStreamSignEngineJCA}.
	 * 
	 * @param data
	 *            the stream the data to sign is written to.
	 * @param signatureEngine
	 *            the signature engine to use for creating the signature value.
	 * @param log
	 *            the log to use.
	 * @param transactionId
	 *            the id of the transaction in the framework of which this
	 *            signature engine is used.
	 */
	protected OutputStreamSignEngineJCA(OutputStream data,
		Signature signatureEngine, Log log, TransactionId transactionId) {
		// Both arguments are required. A null fails here rather than later, inside the stream or
		// in sign().
		super(log, transactionId);
	
		if (data == null) {
			throw new NullPointerException("Argument \"data\" must not be null.");
		}
		if (signatureEngine == null) {
			throw new NullPointerException(
				"Argument \"signatureEngine\" must not be null.");
		}
	
		data_ = data;
		signatureEngine_ = signatureEngine;
		transactionId_ = transactionId;
	}

	/**
	 * @see iaik.server.modules.keys.OutputStreamSignEngine#getOutputStream()
	 */
	public OutputStream getOutputStream() {
		// The wrapping stream is created on first use and reused afterwards. Repeated calls
		// therefore return one stream, and its byte count keeps adding up.
		if (signatureOutputStream_ == null) {
			signatureOutputStream_ = new SignatureOutputStream(data_, signatureEngine_, false);
		}
		return signatureOutputStream_;
	}

	/**
	 * @see iaik.server.modules.keys.OutputStreamSignEngine#create()
	 */
	public byte[] create() throws SignatureValueCreationException {
		byte[] signatureValue;
		try {
			// Per JCA, sign() resets the engine to its state after initSign. A later create() then
			// signs only data written after this call.
			signatureValue = signatureEngine_.sign();
		} catch (SignatureException ex) {
			if (log_ != null) {
				log_.error(null, "Error creating signature value.", ex);
			}
			// A SignatureException is logged and rethrown wrapped, with suffix 1, so callers see
			// only SignatureValueCreationException.
			throw new SignatureValueCreationException("Error creating signature value", ex, this
				.getClass().getName()
				+ ":1");
		}
		if (log_ != null) {
			log_.debug(null, "Created signature value.", null);
		}
		return signatureValue;
	}

	/**
	 * @see iaik.server.modules.keys.OutputStreamSignEngine#isStreamClosed()
	 */
	public boolean isStreamClosed() {
		// getOutputStream must have been called first; the wrapping stream only exists after that
		// call.
		return signatureOutputStream_.isStreamClosed();
	}
	
	/**
	 * @see iaik.server.modules.keys.OutputStreamSignEngine#getBytesSigned()
	 */
	public int getBytesSigned() {
		return signatureOutputStream_.getBytesProcessed();
	}

	/**
	 * @see iaik.server.modules.keys.OutputStreamSignEngine#clearBytesSigned()
	 */
	public int clearBytesSigned() {
		// The count is reset and the old value returned. Example: after writing 500 bytes this
		// returns 500, and getBytesSigned then gives 0.
		return signatureOutputStream_.clearBytesProcessed();
	}
	
	/**
	 * @see iaik.server.modules.keys.OutputStreamSignEngine#getSignatureEngine()
	 */
	public Signature getSignatureEngine() {
		return signatureEngine_;
	}
}
