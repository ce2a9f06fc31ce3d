/*
 * Adapts one SignerInfo of a SignedDataStream to the CAdES validation's signature wrapper without
 * checking the signature value a second time. The module passes in the result code of its own
 * check. doCryptographicVerification only turns that code, and a missing content stream, into the
 * exceptions the validation expects. chain exposes the superclass's certificate chain.
 */
package iaik.server.modules.cmsverify;

import iaik.ades.cades.CAdESSignatureWrapper;
import iaik.cms.SignedDataStream;
import iaik.cms.SignerInfo;
import iaik.esi.sva.exception.CryptoVerification.NoSignedObjectFoundException;
import iaik.esi.sva.exception.CryptoVerification.ObjectIntegrityCheckFailedException;
import iaik.esi.sva.exception.CryptoVerification.SignatureNotVerifiedException;
import iaik.server.cmspdfverify.BasicSignatureVerificationResult;
import iaik.x509.X509Certificate;

import java.util.List;

/**
 * A CMS signer under CAdES validation; the cryptographic verification reports the signature
 * check the module has already made.
 *
 */
public class CAdESSignerWrapper extends CAdESSignatureWrapper
{
  /** the module's signature check code. */
  protected Integer signatureCheckCode_;

  /**
   * Constructor.
   *
   * @param signedData the SignedData
   * @param signerInfo the signer
   * @param signerCert the signer certificate, null if unknown
   * @param signatureCheckCode the module's signature check code
   */
  public CAdESSignerWrapper(SignedDataStream signedData, SignerInfo signerInfo, X509Certificate signerCert,
    Integer signatureCheckCode)
  {
    super(signedData, signerInfo, signerCert);
    // Kept unchanged and only read when the validation asks for the cryptographic verification.
    signatureCheckCode_ = signatureCheckCode;
  }

  /**
   * Returns the signer certificate followed by its issuers among the SignedData's certificates.
   *
   * @return the certificate chain, empty if the signer certificate is unknown
   */
  public List chain()
  {
    return getCertificateChain();
  }

  /**
   * @see iaik.esi.sva.validation.ValidationData#doCryptographicVerification()
   */
  public void doCryptographicVerification() throws NoSignedObjectFoundException, ObjectIntegrityCheckFailedException,
    SignatureNotVerifiedException
  {
    // Checked first: with no content stream, for example a detached signature whose content was
    // not supplied, the result is "no signed object" whatever the code says.
    if (signedData_.getInputStream() == null)
      throw new NoSignedObjectFoundException("no signed content");
    // Calling equals on the constant means a null code counts as "not verified" instead of
    // throwing NullPointerException.
    if (!BasicSignatureVerificationResult.CODE_SIGNATURE_VALID.equals(signatureCheckCode_))
      throw new SignatureNotVerifiedException("signature value does not verify");
  }
}
