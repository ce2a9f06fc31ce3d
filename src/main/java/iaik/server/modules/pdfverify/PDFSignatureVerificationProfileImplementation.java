/*
 * Profile that holds the PKI profile used for certificate validation and a target level string.
 */
package iaik.server.modules.pdfverify;

import iaik.pki.PKIProfile;

public class PDFSignatureVerificationProfileImplementation implements PDFSignatureVerificationProfile {

	/**
	 * Starts as "B-LTA"; setTargetLevel replaces it with any string, null included, without
	 * checking.
	 */
	String targetLevel_ = "B-LTA";

	private PKIProfile pkiProfile_;

	public PDFSignatureVerificationProfileImplementation(PKIProfile pkiProfile) {
		pkiProfile_ = pkiProfile;
	}

	public PKIProfile getCertificateValidationProfile() {
		return pkiProfile_;
	}

	public void setTargetLevel(String targetLevel) {
		targetLevel_ = targetLevel;
	}

	public String getTargetLevel() {
		return targetLevel_;
	}
}
