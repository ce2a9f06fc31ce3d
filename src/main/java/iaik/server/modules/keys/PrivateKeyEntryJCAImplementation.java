package iaik.server.modules.keys;

import iaik.security.dh.DHPrivateKey;
import iaik.servertools.Constants;

import java.security.PrivateKey;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.RSAPrivateKey;
import java.util.Collections;
import java.util.List;

/**
 * PrivateKeyEntry implementation based on private keys fetched from a software
 * accessible storage and converted to JCA objects.
 */
class PrivateKeyEntryJCAImplementation implements PrivateKeyEntry {
	
	/**
	 * The certificate chain of the key entry.
	 */
	protected List certificateChain_;
	
	/**
	 * JCA impl.
	 */
	protected PrivateKey jcaPrivateKey_;

	/**
	 * Creates a new PrivateKeyEntryJCAImplementation.
	 * 
	 * @param certificateChain
	 *            X.509 certificates chain of the key entry.
	 * @param jcaPrivateKey
	 *            JCA implementation of the private key.
	 */
	protected PrivateKeyEntryJCAImplementation(List certificateChain,
		PrivateKey jcaPrivateKey) {
		super();
		// An entry needs a key and at least one certificate; callers may read the first element of
		// the chain without checking.
		if (certificateChain == null) {
			throw new NullPointerException(
					"Argument \"certificateChain\" must not be null.");
		}
		if (certificateChain.size() <= 0) {
			throw new IllegalArgumentException(
				"List \"certificateChain\" must have a size of at least 1.");
		}
		if (jcaPrivateKey == null) {
			throw new NullPointerException(
				"Argument \"jcaPrivateKey\" must not be null.");
		}
		// The wrapper blocks changes through getCertificateChain. It is a view, though, so later
		// changes to the list passed in still show.
		certificateChain_ = Collections.unmodifiableList(certificateChain);
		jcaPrivateKey_ = jcaPrivateKey;
	}

	/**
	 * @see iaik.server.modules.keys.PrivateKeyEntry#getCertificateChain()
	 */
	public List getCertificateChain() {
		return certificateChain_;
	}

	/**
	 * @see iaik.server.modules.keys.PrivateKeyEntry#getKeySize()
	 */
	public int getKeySize() {
		int keySize;
		// The size is the bit length of the RSA modulus, or of the prime p for DSA and DH.
		// Example: an RSA key with a 2048-bit modulus gives 2048.
		if (jcaPrivateKey_ instanceof RSAPrivateKey) {
			keySize = ((RSAPrivateKey) jcaPrivateKey_).getModulus().bitLength();
		} else if (jcaPrivateKey_ instanceof DSAPrivateKey) {
			keySize = ((DSAPrivateKey) jcaPrivateKey_).getParams().getP().bitLength();
		} else if (jcaPrivateKey_ instanceof DHPrivateKey) {
			keySize = ((DHPrivateKey) jcaPrivateKey_).getParams().getP().bitLength();
		} else {
			// -1 marks key types whose size is not derived here.
			keySize = -1;
		}
		return keySize;
	}

	/**
	 * Returns the JCA private key implementation object.
	 * 
	 * @return the JCA private key implementation object.
	 */
	protected PrivateKey getJcaPrivateKey() {
		return jcaPrivateKey_;
	}

	/**
	 * Text representative of this object.
	 * 
	 * @return information on this object in text form.
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// The string includes the private key object's own toString output.
		StringBuffer buffer = new StringBuffer();
		buffer.append("Certificate chain: ");
		buffer.append(Constants.LINE_SEPARATOR);
		buffer.append(certificateChain_);
		buffer.append(Constants.LINE_SEPARATOR);
		buffer.append(", Private Key: ");
		buffer.append(Constants.LINE_SEPARATOR);
		buffer.append(jcaPrivateKey_);
		
		return buffer.toString();
	}

}
