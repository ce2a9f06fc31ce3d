package iaik.server.modules.keys;

import iaik.logging.TransactionId;

/**
 * Software key module factory.
 */
public class SoftwareKeyModuleFactory extends KeyModuleFactory {

	/**
	 * The instance prototype of the key module to produce.
	 */
	protected volatile KeyModule prototypeInstance_;

	/**
	 * Creates a new SoftwareKeyModuleFactory.
	 * 
	 * @param moduleConfiguration
	 *            the configuration for the key module. The configured key store
	 *            will be read on the first call to
	 *            {@link #getKeyModule(TransactionId)}.
	 */
	public SoftwareKeyModuleFactory(
			SoftwareKeyModuleConfiguration moduleConfiguration) {

		super(moduleConfiguration);
	}

	/**
	 * Returns a software based KeyModule implementation.
	 * 
	 * @param transactionId
	 *            the id of the transaction to use this module.
	 * @return a {@link KeyModule} implementation.
	 * @throws ConfigurationException
	 *             if no valid key module can be obtained.
	 */
	public KeyModule getKeyModule(TransactionId transactionId) {
		// The key store is read once per configuration, when the prototype is built. Later calls
		// clone the prototype and set the caller's transaction ID.
		// The prototype is read once, so a concurrent setConfiguration cannot null it in between.
		KeyModule prototype = prototypeInstance_;
		if (prototype == null) {
			synchronized (this) {
				if (prototypeInstance_ == null) {
					// The cast relies on setConfiguration accepting only null or a
					// SoftwareKeyModuleConfiguration.
					prototypeInstance_ = new SoftwareKeyModule(
							log_,
							null,
							(SoftwareKeyModuleConfiguration) moduleConfiguration_);
				}
				prototype = prototypeInstance_;
			}
		}
		KeyModule keyModule = (KeyModule) prototype.clone();
		keyModule.setTransactionId(transactionId);
		return keyModule;
	}

	/**
	 * @see iaik.server.modules.keys.KeyModuleFactory#setConfiguration(iaik.server.modules.keys.KeyModuleConfiguration)
	 */
	protected synchronized void setConfiguration(
			KeyModuleConfiguration moduleConfiguration) {
		// Only null or the software configuration type is accepted, so the cast in getKeyModule
		// holds.
		if ((moduleConfiguration != null)
				&& !(moduleConfiguration instanceof SoftwareKeyModuleConfiguration)) {
			throw new IllegalArgumentException(
					"The \"moduleConfiguration\" must be null of of type iaik.server.modules.keys.SoftwareKeyModuleConfiguration.");
		}

		moduleConfiguration_ = moduleConfiguration;
		// Dropping the prototype makes the next getKeyModule read the key store again with the new
		// configuration.
		prototypeInstance_ = null;
	}
}
