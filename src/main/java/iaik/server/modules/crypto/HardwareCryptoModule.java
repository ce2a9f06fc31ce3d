package iaik.server.modules.crypto;

import iaik.apps.util.passphrase.PassphraseHolder;
import iaik.logging.Log;
import iaik.logging.TransactionId;
import iaik.pkcs.pkcs11.objects.DSAPublicKey;
import iaik.pkcs.pkcs11.objects.ECDSAPublicKey;
import iaik.pkcs.pkcs11.objects.RSAPublicKey;
import iaik.pkcs.pkcs11.provider.DefaultLoginManager;
import iaik.pkcs.pkcs11.provider.IAIKPkcs11;
import iaik.pkcs.pkcs11.provider.TokenManager;
import iaik.pkcs.pkcs11.provider.keyfactories.PKCS11KeySpec;
import iaik.pkcs.pkcs11.provider.keys.IAIKPKCS11PublicKey;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Properties;

/**
 * CryptoModule implementation using JCA with a PKCS#11 provider (e.g. IAIK-PKCS#11).
 */
class HardwareCryptoModule extends JCACryptoModule {

	/** The PKCS#11 JCA service provider. */
	protected IAIKPkcs11 pkcs11Provider_;
	
	/** JCA names for algorithms. */
	protected static final String JCA_KEY_ALGORITHM_NAME_RSA = "RSA";
	/**
	 * These names serve both the default JCA key factories and the PKCS#11 provider's factories,
	 * and translateKey compares key algorithms against them ignoring case.
	 */
	protected static final String JCA_KEY_ALGORITHM_NAME_DSA = "DSA";
	protected static final String JCA_KEY_ALGORITHM_NAME_ECDSA = "ECDSA";

	

	/** 
	 * The configuration for this crypto module.
	 */
	protected HardwareCryptoModuleConfiguration configuration_;

	
	/** JCA key factories to access the keys. */
	protected KeyFactory rsaFactory_;
	protected KeyFactory dsaFactory_;
	protected KeyFactory ecDsaFactory_;

	/** JCA key factories of the PKCS#11 provider to create PKCS#11 public keys. */
	protected KeyFactory pkcs11RsaKeyFactory_;
	protected KeyFactory pkcs11DsaKeyFactory_;
	protected KeyFactory pkcs11EcDsaKeyFactory_;
	
	/** Templates for the session public keys created on the token. */
	protected RSAPublicKey pkcs11RsaPublicKeyTemplate_;
	protected DSAPublicKey pkcs11DsaPublicKeyTemplate_;
	protected ECDSAPublicKey pkcs11EcDsaPublicKeyTemplate_;

	/** A JCA token manager for the IAIKPkcs11 provider. */
	protected TokenManager tokenManager_;




	/**
	 * Constructs a new HardwareCryptoModule with given configuration.
	 * @param log The log to use; may be null.
	 * @param transactionId The transaction id used for logging.
	 * @param configuration The configuration for the HardwareCryptoModule. This may be null,
	 * in which case a default configuration is used.
	 * @exception ConfigurationException This module has not been configured correctly.
	 */
	protected HardwareCryptoModule(Log log, TransactionId transactionId, HardwareCryptoModuleConfiguration configuration) {
		super(log, transactionId);

		// The default configuration supplies the base provider properties. A given configuration
		// only overrides the module path and slot where they are non-null, so any null setting
		// falls back to the default.
		DefaultHardwareCryptoModuleConfiguration defaultConfiguration = new DefaultHardwareCryptoModuleConfiguration();
		Properties properties = defaultConfiguration.getProperties();
		
		if (configuration != null) {
			// The user PIN used at login is read from this object, not from the default
			// configuration.
			configuration_ = configuration;

			String path = configuration.getModuleName();
			if (path != null) {
				// Overrides the default native module entry in the properties handed to the
				// provider below.
				properties.put("PKCS11_NATIVE_MODULE", path);
				if (log_ != null) {
					log_.info(transactionId, "pkcs11 module path: " + path, null);
				}
			} else {
				if (log_ != null) {
					log_.warn(transactionId, "using default pkcs11 module path: " + defaultConfiguration.getModuleName(), null);
				}
			}

			String slot = configuration.getSlotID();
			if (slot != null) {
				// Without a slot id, the default properties decide which slot is used.
				properties.put("SLOT_ID", slot);
				if (log_ != null) {
					log_.info(transactionId, "pkcs11 slot: " + slot, null);
				}
			}

		} else {
			configuration_ = defaultConfiguration;
			if (log_ != null) {
				log_.warn(transactionId, "using default pkcs11 configuration. module path: " + defaultConfiguration.getModuleName(), null);
			}
		}
		
		
		
		// Create PKCS#11 service provider.
		try {
			// The provider is built only after the path and slot overrides are in place, because
			// the properties are handed over here.
			pkcs11Provider_ = new IAIKPkcs11(properties);
			// The PIN is wrapped in a PassphraseHolder and installed as the passphrase prompt of
			// the provider's login manager.
			char [] passphrase = configuration_.getUserPIN();
			PassphraseHolder passphraseHolder = new PassphraseHolder(passphrase);
			DefaultLoginManager loginManager = new DefaultLoginManager();
			loginManager.setPassphrasePrompt(passphraseHolder);
			pkcs11Provider_.setLoginManager(loginManager);
			// Registering the provider is what lets the lookups by provider name below and in the
			// engine getters find it. Without it, those lookups fail with NoSuchProviderException.
			Security.addProvider(pkcs11Provider_);
		} catch (Exception ex) {
			// Any failure while creating or registering the provider ends construction with a
			// ConfigurationException.
			throw new ConfigurationException("Error installing PKCS#11 provider.", ex, getClass().getName() + ":0");
		}
		// This runs outside the try block; pkcs11Provider_ is set here because that block either
		// completed or threw.
		tokenManager_ = pkcs11Provider_.getTokenManager();

		// Create JCA key factories and PKCS#11 public key templates.
		try {
			// These factories carry no provider name, so they resolve through the registered
			// provider list. translateKey uses them only to extract key specs from keys that are
			// not PKCS#11 keys.
			rsaFactory_ = KeyFactory.getInstance(JCA_KEY_ALGORITHM_NAME_RSA);
			dsaFactory_ = KeyFactory.getInstance(JCA_KEY_ALGORITHM_NAME_DSA);
			ecDsaFactory_ = KeyFactory.getInstance(JCA_KEY_ALGORITHM_NAME_ECDSA);
			
			// These factories turn the extracted specs into keys of this module's own PKCS#11
			// provider.
			pkcs11RsaKeyFactory_ = KeyFactory.getInstance(JCA_KEY_ALGORITHM_NAME_RSA, pkcs11Provider_.getName());
			pkcs11DsaKeyFactory_ = KeyFactory.getInstance(JCA_KEY_ALGORITHM_NAME_DSA, pkcs11Provider_.getName());
			pkcs11EcDsaKeyFactory_ = KeyFactory.getInstance(JCA_KEY_ALGORITHM_NAME_ECDSA, pkcs11Provider_.getName());
			
			// Each template describes a public session object that may verify: VERIFY true,
			// PRIVATE false, TOKEN false. Keys created by translateKey are therefore not stored
			// permanently on the token.
			pkcs11RsaPublicKeyTemplate_ = new RSAPublicKey();
			pkcs11RsaPublicKeyTemplate_.getVerify().setBooleanValue(Boolean.TRUE);
			pkcs11RsaPublicKeyTemplate_.getPrivate().setBooleanValue(Boolean.FALSE);
			pkcs11RsaPublicKeyTemplate_.getToken().setBooleanValue(Boolean.FALSE);

			pkcs11DsaPublicKeyTemplate_ = new DSAPublicKey();
			pkcs11DsaPublicKeyTemplate_.getVerify().setBooleanValue(Boolean.TRUE);
			pkcs11DsaPublicKeyTemplate_.getPrivate().setBooleanValue(Boolean.FALSE);
			pkcs11DsaPublicKeyTemplate_.getToken().setBooleanValue(Boolean.FALSE);

			pkcs11EcDsaPublicKeyTemplate_ = new ECDSAPublicKey();
			pkcs11EcDsaPublicKeyTemplate_.getVerify().setBooleanValue(Boolean.TRUE);
			pkcs11EcDsaPublicKeyTemplate_.getPrivate().setBooleanValue(Boolean.FALSE);
			pkcs11EcDsaPublicKeyTemplate_.getToken().setBooleanValue(Boolean.FALSE);
		} catch (Exception ex) {
			// This is also raised if any of the three key algorithms lacks a factory in the
			// default or PKCS#11 provider, so construction needs all of them.
			throw new ConfigurationException("Error installing PKCS#11 provider.", ex, getClass().getName() + ":1");
		}

	}
	

	/**
	 * Get a Signature engine for given algorithm.
	 * 
	 * @param algorithmName The algorithm identifyer.
	 * @return A Signature engine.
	 * @except NullPointerException Argument "algorithmName"" must not be null.
	 * @exception AlgorithmUnavailableException The selected signature algorithm is not available.
	 */
	@Override
	protected Signature getSignatureEngine(String algorithmName) throws AlgorithmUnavailableException {
		if (algorithmName == null) {
			throw new NullPointerException("Argument \"algorithmName\" must not be null.");
		}

		// Maps the module's identifier to a JCA standard name. A null result means no mapping
		// exists and is reported as unknown rather than unavailable.
		String jcaAlgorithmName = Util.getJCAStandardSignatureName(algorithmName);
		if (jcaAlgorithmName == null) {
			throw new AlgorithmUnavailableException("The requested signature algorithm is " +
													"unknown: " + algorithmName, null, getClass().getName() + ":1");
		}
		return getJCASignatureEngine(jcaAlgorithmName);
	}




	/**
	 * Get a Signature engine for given JCA algorithm.
	 * 
	 * @param algorithmName The JCA algorithm identifyer.
	 * @return A Signature engine.
	 * @except NullPointerException Argument "algorithmName"" must not be null.
	 * @exception AlgorithmUnavailableException The selected signature algorithm is not available.
	 */
	protected Signature getJCASignatureEngine(String algorithmName) throws AlgorithmUnavailableException {
		if (algorithmName == null) {
			throw new NullPointerException("Argument \"algorithmName\" must not be null.");
		}

		try {
			// The engine always comes from the PKCS#11 provider by name, never from another
			// registered provider.
			return Signature.getInstance(
				algorithmName, pkcs11Provider_.getName());

		} catch (Exception ex) {
			// This covers both an algorithm the provider does not offer and a provider that is not
			// registered.
			throw new AlgorithmUnavailableException("The requested signature algorithm is " +
													"unavailable: " + algorithmName, ex, getClass().getName() + ":2");
		}
	}




	/**
	 * Get a Signature engine for given raw signature algorithm.
	 * 
	 * @param algorithmName The algorithm identifyer.
	 * @return A Signature engine.
	 * @except NullPointerException Argument "algorithmName"" must not be null.
	 * @exception AlgorithmUnavailableException The selected signature algorithm is not available.
	 */
	@Override
	protected Signature getRawSignatureEngine(String algorithmName) throws AlgorithmUnavailableException {
		if (algorithmName == null) {
			throw new NullPointerException("Argument \"algorithmName\" must not be null.");
		}

		// Raw names come from a separate mapping from the one used in getSignatureEngine.
		String jceAlgorithmName = Util.getJCAStandardRawSignatureName(algorithmName);
		if (jceAlgorithmName == null) {
			throw new AlgorithmUnavailableException("The requested raw signature algorithm is " + 
													"unavailable: " + algorithmName, null, getClass().getName() + ":3");
		}

		try {
			return Signature.getInstance(jceAlgorithmName, pkcs11Provider_.getName());

		} catch (Exception ex) {
			throw new AlgorithmUnavailableException("The requested raw signature algorithm is " + 
													"unavailable: " + algorithmName, ex, getClass().getName() + ":4");
		}
	}

	
	
	
	/**
	 * Get a MessageDigest engine for given algorithm.
	 * 
	 * @param algorithmName The algorithm identifyer.
	 * @return A MessageDigest engine.
	 * @except NullPointerException Argument "algorithmName"" must not be null.
	 * @exception AlgorithmUnavailableException The selected hash algorithm is not available.
	 */
	@Override
	protected MessageDigest getMessageDigestEngine(String algorithmName) throws AlgorithmUnavailableException {
		if (algorithmName == null) {
			throw new NullPointerException("Argument \"algorithmName\" must not be null.");
		}

		String jcaAlgorithmName = Util.getJCAStandardHashName(algorithmName);
		if (jcaAlgorithmName == null) {
			throw new AlgorithmUnavailableException("The requested hash algorithm is " +
													"unknown: " + algorithmName, null, getClass().getName() + ":5");
		}
		return getJCAMessageDigestEngine(jcaAlgorithmName);
	}
	
	
	
	
	/**
	 * Get a MessageDigest engine for given JCA algorithm.
	 * 
	 * @param algorithmName The JCA algorithm identifyer.
	 * @return A MessageDigest engine.
	 * @except NullPointerException Argument "algorithmName"" must not be null.
	 * @exception AlgorithmUnavailableException The selected hash algorithm is not available.
	 */
	protected MessageDigest getJCAMessageDigestEngine(String algorithmName) throws AlgorithmUnavailableException {
		if (algorithmName == null) {
			throw new NullPointerException("Argument \"algorithmName\" must not be null.");
		}

		try {
			// Hashing also goes through the PKCS#11 provider only.
			return MessageDigest.getInstance(algorithmName, pkcs11Provider_.getName());
		}
		catch (Exception ex) {
			throw new AlgorithmUnavailableException("The requested hash algorithm is " +
													"unavailable: " + algorithmName, ex, getClass().getName() + ":6");
		}
	}
	
	
	

	/**
	 * Translate the supplied public key into a public key object of the
	 * PKCS#11 provider associated with this instance of the crypto module.
	 * 
	 * @param publicKey The supplied public key.
	 * @return The translated key.
	 * @except NullPointerException Argument "publicKey" must not be null.
	 * @exception AlgorithmUnavailableException The algorithm of the key is unsupported.
	 */
	@Override
	protected PublicKey translateKey(PublicKey publicKey) throws AlgorithmUnavailableException {
		if (publicKey == null) {
			throw new NullPointerException("Argument \"publicKey\" must not be null.");
		}


		// Already a PKCS#11 provider key.
		if (publicKey instanceof IAIKPKCS11PublicKey) {
			// A key that is already a PKCS#11 provider key is returned unchanged, and no new
			// object is created.
			return publicKey;
		}



		// Translate the key.
		String algorithm = publicKey.getAlgorithm();
		if (algorithm.equalsIgnoreCase(JCA_KEY_ALGORITHM_NAME_RSA)) {

			try {
				// The modulus and public exponent are extracted with a default-provider factory. A
				// key that factory cannot read raises InvalidKeySpecException, which is reported
				// as an unsupported algorithm.
				RSAPublicKeySpec rsaPublicKeySpec = rsaFactory_.getKeySpec(
					publicKey, RSAPublicKeySpec.class);

				PKCS11KeySpec pkcs11RSAPublicKeySpec = new PKCS11KeySpec(
					rsaPublicKeySpec, tokenManager_, pkcs11RsaPublicKeyTemplate_, true, false);
				
				// Every translation of a key that is not a PKCS#11 key creates a new session key
				// from the template. Nothing here caches the result.
				publicKey = pkcs11RsaKeyFactory_.generatePublic(pkcs11RSAPublicKeySpec);


			} catch (InvalidKeySpecException e) {
				throw new AlgorithmUnavailableException("The requested algorithm ist unsupported: " + 
														algorithm, e, getClass().getName() + ":7");
			}

		} else if (algorithm.equalsIgnoreCase(JCA_KEY_ALGORITHM_NAME_DSA)) {

			try {
				DSAPublicKeySpec dsaPublicKeySpec =
					dsaFactory_.getKeySpec(
						publicKey, DSAPublicKeySpec.class);

				PKCS11KeySpec pkcs11DSAPublicKeySpec = new PKCS11KeySpec(
					dsaPublicKeySpec, tokenManager_, pkcs11DsaPublicKeyTemplate_, true, false);

				publicKey = pkcs11DsaKeyFactory_.generatePublic(pkcs11DSAPublicKeySpec);

			} catch (InvalidKeySpecException e) {
				throw new AlgorithmUnavailableException("The requested algorithm ist unsupported: " + 
														algorithm, e, getClass().getName() + ":8");
			}

		} else if (algorithm.equalsIgnoreCase(JCA_KEY_ALGORITHM_NAME_ECDSA) || algorithm.equalsIgnoreCase("EC")) {

			try {
				// The EC key is passed in its X.509 encoding, not as a point-and-parameters spec.
				X509EncodedKeySpec ecDsaPublicKeySpec =
					ecDsaFactory_.getKeySpec(
						publicKey, X509EncodedKeySpec.class);

				PKCS11KeySpec pkcs11EcDsaPublicKeySpec = new PKCS11KeySpec(
					ecDsaPublicKeySpec, tokenManager_, pkcs11EcDsaPublicKeyTemplate_, true, false);

				publicKey = pkcs11EcDsaKeyFactory_.generatePublic(pkcs11EcDsaPublicKeySpec);

			} catch (InvalidKeySpecException e) {
				throw new AlgorithmUnavailableException("The requested algorithm ist unsupported: " + 
														algorithm, e, getClass().getName() + ":9");
			}

		} else {
			// Only RSA, DSA and ECDSA keys can be translated.
			throw new AlgorithmUnavailableException("The requested algorithm ist unsupported: " + 
													algorithm, null, getClass().getName() + ":10");
		}
		

		return publicKey;
	}


	
	/**
	 * Returns true if this CryptoModule is supported by one of the supplied
	 * array of JCA Providers.
	 * Here this means that one of supportingProviders is the
	 * IAIKPkcs11 instance used by this module.
	 * 
	 * @param supportingProviders the Providers to check
	 * @return true if this CryptoModule can be used with at least one the providers, or
	 * false if none of the providers matches the engine.
	 */
	@Override
	public boolean isSupported(Provider[] supportingProviders) {
		// A null array throws NullPointerException, and an empty array returns false. Each entry
		// is matched with equals against this module's own provider instance.
		for (int i=0; i<supportingProviders.length; i++) {
			if (supportingProviders[i].equals(pkcs11Provider_)) {
				return true;
			}
		}
		return false;
	}
	
	
}
