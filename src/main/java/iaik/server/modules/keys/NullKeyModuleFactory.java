package iaik.server.modules.keys;

import iaik.logging.TransactionId;

/**
 * An empty key module factory, producing key modules which contain no keys.
 */
public class NullKeyModuleFactory extends KeyModuleFactory {

	/**
	 * The instance prototype of the key module to produce.
	 */
	protected KeyModule prototypeInstance_;

	/**
	 * Creates a new NullKeyModuleFactory.
	 */
	public NullKeyModuleFactory() {
		super(null);
	}

	/**
	 * @see iaik.server.modules.keys.KeyModuleFactory#getKeyModule(iaik.logging.TransactionId)
	 */
	public KeyModule getKeyModule(TransactionId transactionId) {
		// The prototype is created once with a null transaction ID. Each caller gets a clone
		// carrying its own ID, so instances never share one.
		if (prototypeInstance_ == null) {
			prototypeInstance_ = new NullKeyModule(log_, null);
		}
		KeyModule keyModule = (KeyModule) prototypeInstance_.clone();
		keyModule.setTransactionId(transactionId);
		return keyModule;
	}

}
