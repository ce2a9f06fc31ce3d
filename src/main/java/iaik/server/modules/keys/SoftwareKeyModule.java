package iaik.server.modules.keys;

import iaik.logging.Log;
import iaik.logging.TransactionId;
import iaik.pkcs.PKCSException;
import iaik.pkcs.pkcs12.CertificateBag;
import iaik.pkcs.pkcs12.KeyBag;
import iaik.pkcs.pkcs12.PKCS12;
import iaik.utils.RFC2253NameParserException;
import iaik.utils.Util;
import iaik.x509.X509Certificate;

import java.io.IOException;
import java.io.InputStream;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * KeyModule based on standard ("software based") cryptographic providers and
 * private keys loaded via files and keystores.
 */
class SoftwareKeyModule extends JCAKeyModule implements KeyModule {

	/**
	 * JCA name of the IAIK provider.
	 */
	protected static final String IAIK_PROVIDER_NAME = "IAIK";

	/**
	 * JCA name of the IAIK_ECC provider.
	 */
	protected static final String ECC_PROVIDER_NAME = "IAIK_ECC";

	/**
	 * JCA name of the ECCelerate "provider".
	 */
	public static final String ECCELERATE_PROVIDER_NAME = "IAIK ECCelerate";

	/**
	 * The configuration of this module.
	 */
	protected SoftwareKeyModuleConfiguration configuration_;

	/**
	 * Creates a new SoftwareKeyModule
	 * 
	 * @param log
	 *            the log to use.
	 * @param transactionId
	 *            the id of this transaction. A transaction is granted the
	 *            period between 2 calls to {@link #setTransactionId}.
	 * @param configuration
	 *            the configuration. May be <code>null</code>, in this case a
	 *            default configuration is set.
	 * @throws ConfigurationException
	 */
	protected SoftwareKeyModule(Log log, TransactionId transactionId,
			SoftwareKeyModuleConfiguration configuration)
			throws ConfigurationException {
		// No provider list is passed up because it is built below, before the key store is read,
		// so the read log can show it.
		super(log, transactionId, null);

		Provider iaikProvider = Security.getProvider(IAIK_PROVIDER_NAME);
		Provider eccProvider = Security.getProvider(ECC_PROVIDER_NAME);
		Provider eccelerateProvider = Security.getProvider(ECCELERATE_PROVIDER_NAME);

		// Providers are kept in the fixed order IAIK, IAIK_ECC, ECCelerate. Any not installed are
		// skipped, so the list may be empty.
		List providerList = new LinkedList();
		if (iaikProvider != null) {
			providerList.add(iaikProvider);
		}
		if (eccProvider != null) {
			providerList.add(eccProvider);
		}
		if (eccelerateProvider != null) {
			providerList.add(eccelerateProvider);
		}
		jcaProviders_ = providerList;

		if (configuration != null) {
			configuration_ = configuration;
		} else {
			configuration_ = new DefaultSoftwareKeyModuleConfiguration(null);
		}
		// Must run after configuration_ is set, since reading takes the type, stream and password
		// from it.
		readKeyStore();
	}

	/**
	 * Reads the keystore containing the key to this keymodule.
	 */
	protected void readKeyStore() throws ConfigurationException {
		String keyStoreType = configuration_.getKeyStoreTypeName();
		// A null type counts as PKCS#12, and the name check ignores case. Any other type fails
		// with suffix 1.
		if ((keyStoreType != null) && !keyStoreType.equalsIgnoreCase("PKCS#12")) {
			final String errorMessage = "Unrecognized key store type: "
					+ keyStoreType;
			if (log_ != null) {
				log_.error(transactionId_, errorMessage, null);
			}
			throw new ConfigurationException(errorMessage, null, this.getClass().getName() + ":1");
		}
		try {
			if (log_ != null) {
				log_.debug(transactionId_, "Reading PKCS#12 keystore. Provider information: "
							+ jcaProviders_.toString(), null);
			}
			PKCS12 pkcs12Object;
			try (InputStream keyStoreInputStream = configuration_
					.getKeyStoreAsStream()) {
				pkcs12Object = new PKCS12(keyStoreInputStream);
			}
			char[] password = configuration_.getKeyStoreAuthenticationData();
			// Only one key bag is read, so one module holds at most one private key.
			pkcs12Object.decrypt(password);
			KeyBag keyBag = pkcs12Object.getKeyBag();
			PrivateKey jcaPrivateKey = keyBag.getPrivateKey();
			CertificateBag certificateBags[] = pkcs12Object.getCertificateBags();
			
			X509Certificate[] certificateChain = CertificateBag.getCertificates(certificateBags);
			
			// An empty or missing chain is only logged. The module is still built, with no key
			// entry.
			if ((certificateChain == null) || (certificateChain.length <= 0)) {
				final String errorMessage = "Error: No certificate chain available in configured keystore.";
				if (log_ != null) {
					log_.error(transactionId_, errorMessage, null);
				}
			} else {
				
				// arrange list of certificates into a 
				// certificate chain beginning with the signers' cert
				certificateChain = 
					Util.arrangeCertificateChain(
						certificateChain,
						false
					);
				
				// Arrays.asList gives a fixed-size list backed by the arranged array.
				List certificateChainList = Arrays.asList(certificateChain);
				PrivateKeyEntry privateKeyEntry = new PrivateKeyEntryJCAImplementation(
						certificateChainList, jcaPrivateKey);
				// The key ID pairs the module ID with the first certificate, which after arranging
				// is the signer's certificate.
				KeyEntryID keyID = new KeyEntryIDImplementation(configuration_.getModuleID(), certificateChain[0]);
				if (log_ != null) {
					log_.debug(transactionId_, "Found key with ID: " + keyID.toString(), null);
				}
				idToPrivateKeyEntryTable_.put(keyID, privateKeyEntry);
			}

			if (log_ != null) {
				log_.debug(transactionId_, "Reading PKCS#12 keystore finished.", null);
			}
		} catch (RFC2253NameParserException ex) {
			final String errorMessage = "Error handling certificate in keystore.";
			if (log_ != null) {
				log_.error(transactionId_, errorMessage, ex);
			}
			throw new ConfigurationException(errorMessage, ex, this.getClass()
					.getName()
					+ ":2");
		} catch (IOException ex) {
			final String errorMessage = "Error reading key store.";
			if (log_ != null) {
				log_.error(transactionId_, errorMessage, ex);
			}
			throw new ConfigurationException(errorMessage, ex, this.getClass()
					.getName() + ":3");
		} catch (PKCSException ex) {
			final String errorMessage = "Error reading key store.";
			if (log_ != null) {
				log_.error(transactionId_, errorMessage, ex);
			}
			throw new ConfigurationException(errorMessage, ex, this.getClass()
					.getName() + ":4");
		}
	}

}
