/*
 * Static synchronized factory. configure stores a configuration and substitutes
 * DefaultConfiguration for null. getInstance configures lazily on first use, then asks the
 * configuration for a module on every call.
 */
package iaik.server.modules.pdfverify;

public final class PDFSignatureVerificationModuleFactory {

	private static boolean configured_ = false;

	private static FactoryConfiguration config_;

	private PDFSignatureVerificationModuleFactory() {
		// hide constructor
	}

	public static synchronized void configure(FactoryConfiguration config) {
		config_ = (config == null) ? new DefaultConfiguration() : config;
		configured_ = true;
	}

	public static synchronized PDFSignatureVerificationModule getInstance() {
		if (!configured_) {
			configure(null);
		}

		return config_.getModule();
	}

}
