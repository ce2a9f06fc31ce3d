package iaik.server.modules.pdfverify;

import iaik.logging.Log;
import iaik.logging.TransactionId;
import iaik.pdf.signature.PdfDocument;
import iaik.pdf.signature.PdfSignatureException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;

/**
 * Security Layer PDF Signature Verification Module: checks the CMS signature of every approval
 * signature of a PDF over its byte range.
 */
public class SecurityLayerVerificationModule implements PDFSignatureVerificationModule {

	private static final String CLASS_NAME = SecurityLayerVerificationModule.class.getName();

	protected Log log_;

	protected TransactionId transactionId_;

	protected PDFSignatureVerificationProfile profile_;

	/**
	 * The document read by init; null before init and after closeModule.
	 */
	protected PdfDocument pdf_;

	public void setLog(Log log) {
		log_ = log;
	}

	public Log getLog() {
		return log_;
	}

	public void init(InputStream pdf, PDFSignatureVerificationProfile profile, TransactionId transactionId)
			throws InitException, PDFIOException {
		if (pdf == null || profile == null) {
			throw new InitException("PDF document and verification profile must not be null", null, CLASS_NAME + ":1");
		}
		transactionId_ = transactionId;
		profile_ = profile;
		try {
			pdf_ = new PdfDocument(pdf.readAllBytes());
		} catch (IOException e) {
			throw new PDFIOException("Cannot read the PDF document", e, CLASS_NAME + ":2");
		} catch (PdfSignatureException e) {
			throw new PDFIOException("Cannot read a signature of the PDF document", e, CLASS_NAME + ":3");
		}
	}

	public List verifySignature(Date utcVerificationTime) throws InitException, PDFIOException,
			PDFSignatureVerificationException {
		throw new UnsupportedOperationException("Not implemented yet");
	}

	public List verifyPAdESSignature(Date utcVerificationTime) throws PDFIOException,
			PDFSignatureVerificationException {
		throw new UnsupportedOperationException("Not implemented yet");
	}

	public void closeModule() {
		pdf_ = null;
		profile_ = null;
	}
}
