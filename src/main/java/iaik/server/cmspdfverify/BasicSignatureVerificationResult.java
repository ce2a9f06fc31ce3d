package iaik.server.cmspdfverify;

import iaik.x509.X509Certificate;

/**
 * The result of verifying one CMS signer (also the signer of a PDF signature): the signature check
 * code, the signer certificate and the code of its validation.
 *
 */
public interface BasicSignatureVerificationResult
{
    /**<code>new Integer(0)</code>. the signature value verifies over the signed content. */
    public static final Integer CODE_SIGNATURE_VALID = new Integer(0);

    /**<code>new Integer(1)</code>. the signature value does not verify. */
    public static final Integer CODE_SIGNATURE_INVALID = new Integer(1);

    /**
     * Returns the signature check code.
     * @return {@link #CODE_SIGNATURE_VALID} or {@link #CODE_SIGNATURE_INVALID}.
     */
    public Integer getSignatureCheckCode();

    /**
     * Sets the signature check code.
     * @param signatureCheckCode {@link #CODE_SIGNATURE_VALID} or {@link #CODE_SIGNATURE_INVALID}.
     */
    public void setSignatureCheckCode(Integer signatureCheckCode);

    /**
     * Returns the signer certificate.
     * @return the signer certificate.
     */
    public X509Certificate getSignerCertificate();

    /**
     * Sets the signer certificate.
     * @param signerCertificate the signer certificate.
     */
    public void setSignerCertificate(X509Certificate signerCertificate);

    /**
     * Returns the code of the signer certificate's validation.
     * @return 0 trusted, 1 no trusted root, 2 outside validity period
     * (see {@link iaik.pki.PKIProfile}).
     */
    public Integer getCertificateValidationCode();

    /**
     * Sets the code of the signer certificate's validation.
     * @param certificateValidationCode the code.
     */
    public void setCertificateValidationCode(Integer certificateValidationCode);
}
