/*
 * Verifies the approval signatures of a PDF document. init reads the whole stream into a
 * PdfDocument and stores the profile and transaction. verifySignature and verifyPAdESSignature
 * both need that document and throw InitException before init or after closeModule. For each
 * signature, parse builds a CMS structure whose detached content is the signed bytes, with its
 * cryptography routed through the crypto module. verify then checks the first signer and validates
 * its chain against the profile, and the PAdES path also runs a full validation that yields one
 * report per signature. Results follow the document's signature order.
 */
package iaik.server.modules.pdfverify;

import iaik.cms.CMSException;
import iaik.cms.SignedDataStream;
import iaik.esi.sva.validation.ValidationObject;
import iaik.esi.sva.validation.ValidationReport;
import iaik.logging.Log;
import iaik.logging.TransactionId;
import iaik.pdf.cmscades.CmsCadesException;
import iaik.pdf.signature.ApprovalSignature;
import iaik.pdf.signature.PdfDocument;
import iaik.pdf.signature.PdfSignatureException;
import iaik.pki.PKIProfile;
import iaik.server.cmspdfverify.BasicSignatureVerificationResult;
import iaik.server.modules.AdESFormVerificationResultImplementation;
import iaik.server.modules.ExtendedSignatureValidator;
import iaik.server.modules.IAIKException;
import iaik.server.modules.cmsverify.CAdESSignerWrapper;
import iaik.server.modules.cmsverify.CMSSecurityProvider;
import iaik.server.modules.crypto.CryptoModuleFactory;
import iaik.validation.results.AdESLevelValidationResult;
import iaik.x509.X509Certificate;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Security Layer PDF Signature Verification Module. The CMS signature of every approval signature
 * is checked over its byte range by the crypto module (through {@link CMSSecurityProvider}), the
 * signer certificate by the profile's certificate validation profile.
 */
public class SecurityLayerVerificationModule extends ExtendedSignatureValidator implements
		PDFSignatureVerificationModule {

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
		// The field is cleared first so that a failed read leaves the module uninitialized instead
		// of keeping the previous document.
		pdf_ = null;
		transactionId_ = transactionId;
		profile_ = profile;
		try {
			// The whole document is read into memory; the stream is not closed here.
			pdf_ = new PdfDocument(pdf.readAllBytes());
		} catch (IOException e) {
			throw new PDFIOException("Cannot read the PDF document: " + e.getMessage(), e, getClass().getName() + ":1");
		} catch (PdfSignatureException e) {
			throw new PDFIOException("Cannot read a signature of the PDF document: " + e.getMessage(), e, getClass()
					.getName() + ":2");
		}
		// log_ is used without a null check, so setLog must have been called before init.
		if (log_.isDebugEnabled())
			log_.debug(transactionId_, "PDF read: " + pdf_.getApprovalSignatures().size() + " approval signature(s)",
					null);
	}

	public List verifySignature(Date utcVerificationTime) throws InitException, PDFIOException,
			PDFSignatureVerificationException {
		if (pdf_ == null)
			throw new InitException("Module not initialized.", null, getClass().getName() + ":3");
		List results = new ArrayList();
		// If parsing or verifying any one signature fails, the whole call ends with an exception
		// and no partial list is returned.
		for (ApprovalSignature appSig : pdf_.getApprovalSignatures())
			results.add(verify(appSig, parse(appSig), utcVerificationTime));
		return results;
	}

	/**
	 * Parses the CMS contents of the signature; its detached content is the signed byte range.
	 */
	protected SignedDataStream parse(ApprovalSignature appSig) throws PDFSignatureVerificationException {
		try {
			// The CMS contents are parsed first, and then the signed byte range is attached as the
			// detached content that the signature digest is computed over.
			SignedDataStream signedData = new SignedDataStream(new ByteArrayInputStream(appSig.getContents()));
			signedData.setInputStream(new ByteArrayInputStream(appSig.getSignedBytes()));
			// Routes the CMS cryptographic operations through the crypto module obtained for this
			// transaction.
			signedData.setSecurityProvider(new CMSSecurityProvider(CryptoModuleFactory.getInstance(transactionId_)));
			// Rejecting a CMS without a signer here lets verify and the PAdES path use signer
			// index 0 without a bounds check.
			if (signedData.getSignerInfos().length == 0)
				throw new PDFSignatureVerificationException("PDF signature without signer.", null, getClass().getName()
						+ ":4");
			return signedData;
		} catch (CMSException | IOException e) {
			throw new PDFSignatureVerificationException("Cannot parse the CMS signature of the PDF: " + e.getMessage(),
					e, getClass().getName() + ":5");
		}
	}

	/**
	 * Checks the first signer's signature value over the byte range and validates its certificate.
	 */
	protected DefaultPDFSignatureVerificationResult verify(ApprovalSignature appSig, SignedDataStream signedData,
			Date verificationTime) throws PDFSignatureVerificationException {
		DefaultPDFSignatureVerificationResult result = new DefaultPDFSignatureVerificationResult();
		int[] byteRange = appSig.getByteRange();
		result.setByteRange(byteRange);
		// The range holds two offset/length pairs, and it covers the document when the first
		// starts at 0 and the second ends at the document's end. For example, [0, 840, 9000, 1000]
		// in a 10000-byte document gives 9000 + 1000 = 10000. The long cast keeps the sum from
		// overflowing int.
		result.setByteRangeCoversWholeDocument(byteRange[0] == 0
				&& (long) byteRange[2] + byteRange[3] == pdf_.getLength());
		X509Certificate signerCertificate;
		// The code starts as valid and is downgraded only on a SignatureException; any other CMS
		// failure ends the call with an exception instead of an invalid result.
		Integer code = BasicSignatureVerificationResult.CODE_SIGNATURE_VALID;
		try {
			signerCertificate = signedData.getSignerCertificate(0);
			try {
				signedData.verify(0);
			} catch (SignatureException e) {
				log_.info(transactionId_, "PDF signature invalid: " + e.getMessage(), null);
				code = BasicSignatureVerificationResult.CODE_SIGNATURE_INVALID;
			}
		} catch (CMSException e) {
			throw new PDFSignatureVerificationException(e.getMessage(), e, getClass().getName() + ":6");
		}
		result.setSignatureCheckCode(code);
		result.setSignerCertificate(signerCertificate);
		// The chain is built from the first signer, and certificate validation runs even when the
		// signature check failed, so both verdicts are reported separately.
		List chain = new CAdESSignerWrapper(signedData, signedData.getSignerInfos()[0], signerCertificate, code).chain();
		result.setCertificateValidationCode(profile_.getCertificateValidationProfile().validateCertificate(chain,
				verificationTime));
		return result;
	}

	public List verifyPAdESSignature(Date utcVerificationTime) throws PDFIOException,
			PDFSignatureVerificationException {
		if (pdf_ == null)
			throw new InitException("Module not initialized.", null, getClass().getName() + ":7");
		PKIProfile pkiProfile = profile_.getCertificateValidationProfile();
		ValidationObject validation;
		try {
			// The validation object is set up once per call for the profile's target level and
			// reused for every signature in the document.
			validation = setUp(pkiProfile, profile_.getTargetLevel(), getClass().getName());
		} catch (IAIKException e) {
			throw new ExtendedPDFSignatureVerificationException(e.getMessage(), e, getClass().getName() + ":8");
		}
		List results = new ArrayList();
		for (ApprovalSignature appSig : pdf_.getApprovalSignatures()) {
			// Basic parsing and verification run first because their signer certificate and
			// signature check code feed the PAdES wrapper.
			SignedDataStream signedData = parse(appSig);
			DefaultPDFSignatureVerificationResult pdfResult = verify(appSig, signedData, utcVerificationTime);
			MOAPAdESSignatureWrapper wrapper;
			try {
				wrapper = new MOAPAdESSignatureWrapper(appSig, signedData, signedData.getSignerInfos()[0],
						pdfResult.getSignerCertificate(), pdf_.getLTVParameters(), pdf_.getDocumentTimeStamps(),
						pdfResult.getSignatureCheckCode());
			} catch (CMSException | CmsCadesException | PdfSignatureException e) {
				throw new ExtendedPDFSignatureVerificationException(e.getMessage(), e, getClass().getName() + ":9");
			}
			ValidationReport report = performSignatureValidation(validation, wrapper, utcVerificationTime, pkiProfile);
			AdESLevelValidationResult levelResult = report.getLevelValidationResult();
			// The AdES form result stays null when the report has no level result.
			results.add(new ExtendedPDFSignatureVerificationResultImplementation(pdfResult, report,
					(levelResult == null) ? null : new AdESFormVerificationResultImplementation(levelResult)));
		}
		return results;
	}

	public void closeModule() {
		// Drops the document and profile so that later verify calls fail with InitException; the
		// log and transaction ID are kept.
		pdf_ = null;
		profile_ = null;
	}
}
