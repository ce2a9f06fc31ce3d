/*
 * Holds the three values behind BasicSignatureVerificationResult: each getter returns what the
 * matching setter stored last, or null if it was never set, and toString joins the values on
 * separate lines.
 */
package iaik.server.cmspdfverify;

import iaik.servertools.Constants;
import iaik.x509.X509Certificate;

/**
 * Implementation of {@link BasicSignatureVerificationResult}; the verification module fills it.
 *
 */
public class BasicSignatureVerificationResultImplementation implements BasicSignatureVerificationResult
{
    /** the signature check code. */
    protected Integer signatureCheckCode_;

    /** the signer certificate. */
    protected X509Certificate signerCertificate_;

    /** the code of the signer certificate's validation. */
    protected Integer certificateValidationCode_;

    /**
     * {@inheritDoc}
     */
    public Integer getSignatureCheckCode()
    {
        return signatureCheckCode_;
    }

    /**
     * {@inheritDoc}
     */
    public void setSignatureCheckCode(Integer signatureCheckCode)
    {
        signatureCheckCode_ = signatureCheckCode;
    }

    /**
     * {@inheritDoc}
     */
    public X509Certificate getSignerCertificate()
    {
        return signerCertificate_;
    }

    /**
     * {@inheritDoc}
     */
    public void setSignerCertificate(X509Certificate signerCertificate)
    {
        signerCertificate_ = signerCertificate;
    }

    /**
     * {@inheritDoc}
     */
    public Integer getCertificateValidationCode()
    {
        return certificateValidationCode_;
    }

    /**
     * {@inheritDoc}
     */
    public void setCertificateValidationCode(Integer certificateValidationCode)
    {
        certificateValidationCode_ = certificateValidationCode;
    }

    /**
     * Returns the codes and the signer's subject.
     * @return a short description.
     */
    public String toString()
    {
        // Any code other than CODE_SIGNATURE_VALID, including null, is labelled "(invalid)",
        // because the comparison uses Integer.equals. For example, code 0 prints "0 (valid)". A
        // null certificate prints "null" instead of throwing.
        return "signature check code: " + signatureCheckCode_
                + (CODE_SIGNATURE_VALID.equals(signatureCheckCode_) ? " (valid)" : " (invalid)")
                + Constants.LINE_SEPARATOR + "signer certificate: "
                + ((signerCertificate_ == null) ? null : signerCertificate_.getSubjectX500Principal())
                + Constants.LINE_SEPARATOR + "certificate validation code: " + certificateValidationCode_;
    }
}
