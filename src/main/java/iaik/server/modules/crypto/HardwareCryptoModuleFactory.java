package iaik.server.modules.crypto;

import iaik.logging.TransactionId;

/**
 * Create HardwareCryptoModule.
 */
class HardwareCryptoModuleFactory extends CryptoModuleFactory {


	/** A prototype instance of the HardwareCryptoModule. */
	protected volatile CryptoModule prototypeInstance_;


	/**
	 * Creates a new HardwareCryptoModuleFactory.
	 */
	public HardwareCryptoModuleFactory(HardwareCryptoModuleConfiguration moduleConfiguration) {
		super(moduleConfiguration);
	}

	


	/**
	 * Get new CryptoModule server module.
	 * 
	 * @param transactionId The transaction id used for logging.
	 * @return The new CryptoModule module.
	 */
	@Override
	public CryptoModule getCryptoModule(TransactionId transactionId) {

		// The check is repeated inside the lock so that concurrent first callers do not both
		// construct a module and install a second provider.
		// The prototype is read once, so a concurrent setConfiguration cannot null it in between.
		CryptoModule prototype = prototypeInstance_;
		if (prototype == null) {
			synchronized (this) {
				if (prototypeInstance_ == null) {
					prototypeInstance_ = 
						new HardwareCryptoModule(
							log_, null, (HardwareCryptoModuleConfiguration) moduleConfiguration_);
				}
				prototype = prototypeInstance_;
			}
		}
		
		// Each caller receives a clone carrying its own transaction id. The prototype itself is
		// created with a null transaction id and is never handed out.
		CryptoModule cryptoModule = (CryptoModule) prototype.clone();
		cryptoModule.setTransactionId(transactionId);

		return cryptoModule;
	}
	
	
	
	
	/**
	 * Set the configuration of this module.
	 *
	 * @param moduleConfiguration The new configuration.
	 * @exception IllegalArgumentException The moduleConfiguration is not of type
	 * HardwareCryptoModuleConfiguration.
	 */
	@Override
	protected synchronized void setConfiguration(CryptoModuleConfiguration moduleConfiguration) {
		if (moduleConfiguration != null) {
			if (!(moduleConfiguration instanceof HardwareCryptoModuleConfiguration)) {
				throw new IllegalArgumentException("The \"moduleConfiguration\" " +
												   "must be of type iaik.server.modules.keys.HardwareCryptoModuleConfiguration.");
			}
		}
		// A null configuration is accepted; the next module built then falls back to the default
		// configuration.
		moduleConfiguration_ = moduleConfiguration;
		
		// Remove old prototype, so that new one will be created with new configuration.
		prototypeInstance_ = null;
	}	
	

}
