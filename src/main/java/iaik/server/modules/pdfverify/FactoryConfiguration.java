/*
 * Package-private hook that decides which verification module the factory hands out.
 */
package iaik.server.modules.pdfverify;

interface FactoryConfiguration {
	public PDFSignatureVerificationModule getModule();
}
