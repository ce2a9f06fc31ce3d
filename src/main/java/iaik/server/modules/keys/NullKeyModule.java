/*
 * A key module that holds no keys. Listing its key IDs returns an empty set. Every lookup,
 * selection or signing call logs a debug message when a log is set and then throws. Each throw
 * site adds its own suffix, ":1" to ":8", after the class name, so a caught exception shows which
 * method refused.
 */
package iaik.server.modules.keys;

import iaik.logging.Log;
import iaik.logging.TransactionId;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Set;

/**
 * Null key module, i.e. a key module which contains no keys. It is a lightweight
 * object which can be used as an "empty key module".
 */
class NullKeyModule extends TransactionLogger implements KeyModule {

	
	/**
	 * Creates a new NullKeyModule
	 * 
	 * @param log
	 *            the log to use.
	 * @param transactionId
	 *            the id of this transaction. A transaction is granted the
	 *            period between 2 calls to {@link #setTransactionId}.
	 * @throws ConfigurationException
	 */
	protected NullKeyModule(Log log, TransactionId transactionId) throws ConfigurationException {
		// The base class keeps the log and transaction ID, which the methods below read as log_
		// and transactionId_.
		super(log, transactionId);
	}

	/**
	 * @see java.lang.Object#clone()
	 */
	public Object clone() {
		Object clone;
		try {
			clone = super.clone();
		} catch (CloneNotSupportedException ignore) {
			// If the superclass refuses to clone, null is returned instead of an exception, so a
			// caller that casts the result gets a null module.
			clone = null;
		}
		return clone;
	}

	/**
	 * @see iaik.server.modules.keys.KeyModule#getSupportedSignatureAlgorithms(iaik.server.modules.keys.KeyEntryID)
	 */
	public Set getSupportedSignatureAlgorithms(KeyEntryID signatureKeyEntryID)
		throws UnknownKeyException
		{
		final String errorMessage = "No key entry. This is an empty key module.";
		// The log is optional; without one, the message travels only inside the exception.
		if (log_ != null) {
			log_.debug(transactionId_, errorMessage, null);
		}
		// The argument is never examined, so every ID, including null, ends here with suffix ":1".
		throw new UnknownKeyException(errorMessage, null, this.getClass().getName()
			+ ":1");
		}

	/**
	 * @see iaik.server.modules.keys.KeyModule#getSupportedRawSignatureAlgorithms(iaik.server.modules.keys.KeyEntryID)
	 */
	public Set getSupportedRawSignatureAlgorithms(KeyEntryID signatureKeyEntryID)
		throws UnknownKeyException
		{
		final String errorMessage = "No key entry. This is an empty key module.";
		if (log_ != null) {
			log_.debug(transactionId_, errorMessage, null);
		}
		throw new UnknownKeyException(errorMessage, null, this.getClass().getName()
			+ ":2");
		}

	/**
	 * @see iaik.server.modules.keys.KeyModule#getPrivateKeyEntryIDs()
	 */
	public Set getPrivateKeyEntryIDs() {
		// No keys means no IDs. The shared immutable empty set is returned rather than a new one.
		return Collections.EMPTY_SET;
	}

	/**
	 * @see iaik.server.modules.keys.KeyModule#selectPrivateKeyEntryID(java.util.Set,
	 *      iaik.server.modules.keys.CertificateFilter)
	 */
	public KeyEntryID selectPrivateKeyEntryID(Set keyIDs,
		CertificateFilter certificateFilter) throws UnknownKeyException,
		UnavailableKeyException {
		final String errorMessage = "No key entry. This is an empty key module.";
		if (log_ != null) {
			log_.debug(transactionId_, errorMessage, null);
		}
		// Only this method throws UnavailableKeyException rather than UnknownKeyException. It does
		// so even for an empty keyIDs set or a null filter, since neither argument is read.
		throw new UnavailableKeyException(errorMessage, null, this.getClass().getName()
			+ ":3");
	}

	/**
	 * @see iaik.server.modules.keys.KeyModule#getPrivateKeyEntry(iaik.server.modules.keys.KeyEntryID)
	 */
	public PrivateKeyEntry getPrivateKeyEntry(KeyEntryID id)
		throws UnknownKeyException {
		final String errorMessage = "No key entry. This is an empty key module.";
		if (log_ != null) {
			log_.debug(transactionId_, errorMessage, null);
		}
		// Any requested ID, known elsewhere or not, yields suffix ":4".
		throw new UnknownKeyException(errorMessage, null, this.getClass().getName()
			+ ":4");
	}

	/**
	 * @see iaik.server.modules.keys.KeyModule#getInputStreamSignEngine(java.io.InputStream,
	 *      iaik.server.modules.keys.KeyEntryID, java.lang.String)
	 */
	public InputStreamSignEngine getInputStreamSignEngine(InputStream data,
		KeyEntryID signatureKeyEntryID, String algorithmName)
		throws AlgorithmUnavailableException, UnknownKeyException,
		InvalidKeyException {
		final String errorMessage = "No key entry. This is an empty key module.";
		if (log_ != null) {
			log_.debug(transactionId_, errorMessage, null);
		}
		// The given input stream is neither read nor closed. The caller still owns it after the
		// exception.
		throw new UnknownKeyException(errorMessage, null, this.getClass().getName()
			+ ":5");
		}

	/**
	 * @see iaik.server.modules.keys.KeyModule#getOutputStreamSignEngine(java.io.OutputStream,
	 *      iaik.server.modules.keys.KeyEntryID, java.lang.String)
	 */
	public OutputStreamSignEngine getOutputStreamSignEngine(OutputStream data,
		KeyEntryID signatureKeyEntryID, String algorithmName)
		throws AlgorithmUnavailableException, UnknownKeyException,
		InvalidKeyException {
		final String errorMessage = "No key entry. This is an empty key module.";
		if (log_ != null) {
			log_.debug(transactionId_, errorMessage, null);
		}
		// The output stream is never wrapped or written to, so the caller must close it.
		throw new UnknownKeyException(errorMessage, null, this.getClass().getName()
			+ ":6");
	}

	/**
	 * @see iaik.server.modules.keys.KeyModule#createSignatureValue(byte[],
	 *      iaik.server.modules.keys.KeyEntryID, java.lang.String)
	 */
	public byte[] createSignatureValue(byte[] data, KeyEntryID signatureKeyEntryID,
		String algorithmName) throws AlgorithmUnavailableException,
		UnknownKeyException, InvalidKeyException, SignatureValueCreationException {
		final String errorMessage = "No key entry. This is an empty key module.";
		if (log_ != null) {
			log_.debug(transactionId_, errorMessage, null);
		}
		// Of the declared exceptions, only UnknownKeyException is ever thrown, and the data is
		// never signed.
		throw new UnknownKeyException(errorMessage, null, this.getClass().getName()
			+ ":7");
	}

	/**
	 * @see iaik.server.modules.keys.KeyModule#createRawSignatureValue(byte[],
	 *      iaik.server.modules.keys.KeyEntryID, java.lang.String)
	 */
	public byte[] createRawSignatureValue(byte[] preparedHash,
		KeyEntryID signatureKeyEntryID, String algorithmName)
		throws AlgorithmUnavailableException, UnknownKeyException,
		InvalidKeyException, SignatureValueCreationException {
		final String errorMessage = "No key entry. This is an empty key module.";
		if (log_ != null) {
			log_.debug(transactionId_, errorMessage, null);
		}
		// The prepared hash and algorithm name are ignored, so an unsupported algorithm still
		// reports an unknown key with suffix ":8".
		throw new UnknownKeyException(errorMessage, null, this.getClass().getName()
			+ ":8");
	}

}
