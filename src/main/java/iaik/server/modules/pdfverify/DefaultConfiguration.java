/*
 * Supplies the fallback module setup: each getModule call builds a new
 * SecurityLayerVerificationModule and gives it the log named "Log".
 */
package iaik.server.modules.pdfverify;

import iaik.logging.Log;
import iaik.logging.LogFactory;

class DefaultConfiguration implements FactoryConfiguration {
	private Log getLog() {
		return LogFactory.getLog("Log");
	}

	public PDFSignatureVerificationModule getModule() {
		PDFSignatureVerificationModule module = new SecurityLayerVerificationModule();
		module.setLog(getLog());
		return module;
	}
}
