/*
 * Wraps a PDF approval signature for PAdES processing but replaces the cryptographic check with a
 * result computed beforehand. The constructor passes the signature parts, the DSS data and the
 * document time stamps to PAdESSignatureWrapper and stores a signature check code.
 * doCryptographicVerification then only maps that code to a normal return or an exception.
 */
package iaik.server.modules.pdfverify;

import iaik.ades.pades.PAdESSignatureWrapper;
import iaik.cms.CMSException;
import iaik.cms.SignedDataStream;
import iaik.cms.SignerInfo;
import iaik.esi.sva.exception.CryptoVerification.NoSignedObjectFoundException;
import iaik.esi.sva.exception.CryptoVerification.ObjectIntegrityCheckFailedException;
import iaik.esi.sva.exception.CryptoVerification.SignatureNotVerifiedException;
import iaik.pdf.cmscades.CmsCadesException;
import iaik.pdf.parameters.PadesLTVParameters;
import iaik.pdf.signature.ApprovalSignature;
import iaik.pdf.signature.PdfSignatureException;
import iaik.server.cmspdfverify.BasicSignatureVerificationResult;
import iaik.x509.X509Certificate;

import java.util.List;

class MOAPAdESSignatureWrapper extends PAdESSignatureWrapper {
	private Integer signatureCheckCode_ = -1;

	public MOAPAdESSignatureWrapper(ApprovalSignature appSig, SignedDataStream signedData, SignerInfo signerInfo,
			X509Certificate signerCert, PadesLTVParameters dssDictionary, List documentTimeStamps,
			Integer signatureCheckCode) throws CMSException, CmsCadesException, PdfSignatureException {
		super(appSig, signedData, signerInfo, signerCert, dssDictionary, documentTimeStamps);
		signatureCheckCode_ = signatureCheckCode;
	}

	/**
	 * Returns normally only for CODE_SIGNATURE_VALID and throws SignatureNotVerifiedException for
	 * CODE_SIGNATURE_INVALID. The code is compared with equals on the boxed value, so a null code
	 * from the constructor makes this throw NullPointerException.
	 */
	public void doCryptographicVerification() throws NoSignedObjectFoundException, ObjectIntegrityCheckFailedException,
			SignatureNotVerifiedException {

		if (signatureCheckCode_.equals(BasicSignatureVerificationResult.CODE_SIGNATURE_VALID))
			return;

		if (signatureCheckCode_.equals(BasicSignatureVerificationResult.CODE_SIGNATURE_INVALID))
			throw new SignatureNotVerifiedException();

		// Any other code, such as -1, ends in an unchecked RuntimeException rather than one of the
		// declared exceptions.
		throw new RuntimeException("unknown error!");
	}

}
