/*
 * Contract for a PDF signature verifier. Modules from DefaultConfiguration come with their log
 * already set. Callers pass the PDF stream, the profile and the transaction id to init, then ask
 * for results at a UTC verification time, which come back as untyped lists.
 */
package iaik.server.modules.pdfverify;

import iaik.logging.Log;
import iaik.logging.TransactionId;

import java.io.InputStream;
import java.util.Date;
import java.util.List;

public interface PDFSignatureVerificationModule {
	public void setLog(Log log);

	public Log getLog();

	public void init(InputStream pdf, PDFSignatureVerificationProfile profile, TransactionId transactionId)
			throws InitException, PDFIOException;

	public List verifySignature(Date utcVerificationTime) throws InitException, PDFIOException,
			PDFSignatureVerificationException;

	public List verifyPAdESSignature(Date utcVerificationTime) throws PDFIOException, PDFSignatureVerificationException;

	public void closeModule();
}
