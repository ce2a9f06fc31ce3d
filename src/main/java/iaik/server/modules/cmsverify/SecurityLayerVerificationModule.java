/*
 * Verifies the signers of a CMS SignedData message and reports a result for each signer. init
 * parses the message, attaches detached content if given, and routes hashing and signature checks
 * through a crypto module. The caller then reads the content from getInputStream and calls
 * verifySignature, or verifyCAdESSignature, which builds on verifySignature. Each signer's result
 * combines four parts: the signature value check, the check of any signing certificate attribute,
 * validation of the certificate chain under the profile's PKI profile, and the signed and unsigned
 * properties. signedData_ is null until init succeeds, and every public entry point checks it
 * first.
 */
package iaik.server.modules.cmsverify;

import iaik.asn1.CodingException;
import iaik.asn1.structures.Attribute;
import iaik.cms.CMSException;
import iaik.cms.SignedDataStream;
import iaik.cms.SignerInfo;
import iaik.esi.sva.validation.ValidationObject;
import iaik.esi.sva.validation.ValidationReport;
import iaik.logging.Log;
import iaik.logging.TransactionId;
import iaik.pki.PKIProfile;
import iaik.server.cmspdfverify.BasicSignatureVerificationResult;
import iaik.server.modules.AdESFormVerificationResultImplementation;
import iaik.server.modules.ExtendedSignatureValidator;
import iaik.server.modules.IAIKException;
import iaik.server.modules.crypto.CryptoModuleFactory;
import iaik.smime.ess.SigningCertificateV2;
import iaik.validation.results.AdESLevelValidationResult;
import iaik.x509.X509Certificate;

import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Security Layer CMS Signature Verification Module. Hashes and signature values are checked by
 * the crypto module (through {@link CMSSecurityProvider}), signer certificates by the profile's
 * certificate validation profile.
 *
 */
public class SecurityLayerVerificationModule extends ExtendedSignatureValidator
  implements CMSSignatureVerificationModule
{
  /**
   * Used on the invalid-signature and bad-attribute paths, so setLog is called before any signer
   * is verified.
   */
  protected Log log_;

  /**
   * Set by init and passed to every log call made during verification.
   */
  protected TransactionId transactionId_;

  /** the profile given to init. */
  protected CMSSignatureVerificationProfile profile_;

  /** the parsed SignedData, null until init succeeds. */
  protected SignedDataStream signedData_;

  /** the provider handing hashes and signature checks on to the crypto module. */
  protected CMSSecurityProvider securityProvider_;

  /**
   * @see iaik.server.modules.cmsverify.CMSSignatureVerificationModule#getLog()
   */
  public Log getLog()
  {
    return log_;
  }

  /**
   * @see iaik.server.modules.cmsverify.CMSSignatureVerificationModule#setLog(iaik.logging.Log)
   */
  public void setLog(Log log)
  {
    log_ = log;
  }

  /**
   * @see iaik.server.modules.cmsverify.CMSSignatureVerificationModule#init(java.io.InputStream,
   *      java.io.InputStream, iaik.server.modules.cmsverify.CMSSignatureVerificationProfile,
   *      iaik.logging.TransactionId)
   */
  public void init(InputStream signedData, InputStream detachedContent,
    CMSSignatureVerificationProfile signatureVerificationProfile, TransactionId transactionId)
    throws CMSSignatureParsingException, InitException
  {
    // Cleared first so that if init fails partway, the module counts as uninitialized and later
    // calls throw instead of using a stale message.
    signedData_ = null;
    transactionId_ = transactionId;

    SignedDataStream signedDataStream;
    try
    {
      // Parsing errors of either kind become a CMSSignatureParsingException. The numbered suffix
      // on each unique identifier tells apart the places that raise.
      signedDataStream = new SignedDataStream(signedData);
    }
    catch (CMSException | IOException e)
    {
      throw new CMSSignatureParsingException("Cannot parse CMS SignedData: " + e.getMessage(), e, getClass().getName() + ":1");
    }
    try
    {
      // Detached content is attached only when given. Encapsulated content in the message is used
      // otherwise.
      if (detachedContent != null)
        signedDataStream.setInputStream(detachedContent);
    }
    catch (IOException e)
    {
      throw new InitException("Cannot read the detached content: " + e.getMessage(), e, getClass().getName() + ":2");
    }
    // A null stream here means that neither the message nor the caller supplied the signed
    // content, so there is nothing to hash.
    if (signedDataStream.getInputStream() == null)
      throw new InitException("The signature is detached, but no content was given.", null, getClass().getName() + ":3");

    // Each init gets a crypto module from the global factory for this transaction, wrapped as the
    // CMS security provider.
    securityProvider_ = new CMSSecurityProvider(CryptoModuleFactory.getInstance(transactionId));
    // After this, the digest and signature checks made by SignedDataStream go through the crypto
    // module.
    signedDataStream.setSecurityProvider(securityProvider_);
    profile_ = signatureVerificationProfile;
    // Assigned last, so signedData_ becomes non-null only after every step above has succeeded.
    signedData_ = signedDataStream;
  }

  /**
   * @see iaik.server.modules.cmsverify.CMSSignatureVerificationModule#getInputStream()
   */
  public InputStream getInputStream() throws InitException
  {
    if (signedData_ == null)
      throw new InitException("Module not initialized.", null, getClass().getName() + ":4");
    // Hands out the content stream of the streaming SignedData. The content digest is formed as
    // this stream is read, so callers read it to the end before verifying.
    return signedData_.getInputStream();
  }

  /**
   * @see iaik.server.modules.cmsverify.CMSSignatureVerificationModule#verifySignature(java.util.Date)
   */
  public List verifySignature(Date verificationTime) throws CMSSignatureVerificationException
  {
    if (signedData_ == null)
      throw new CMSSignatureVerificationException("Module not initialized.", null, getClass().getName() + ":5");
    // Results are in signer order: entry i belongs to getSignerInfos()[i]. verifyCAdESSignature
    // depends on this. With no signers the list is empty.
    List results = new ArrayList();
    SignerInfo[] signerInfos = signedData_.getSignerInfos();
    for (int i = 0; i < signerInfos.length; i++)
      results.add(verifySigner(i, signerInfos[i], verificationTime));
    return results;
  }

  /**
   * Verifies one signer: signature value (and signing certificate attribute), signer certificate
   * validation, properties.
   */
  protected CMSSignatureVerificationResultImplementation verifySigner(int index, SignerInfo signerInfo,
    Date verificationTime) throws CMSSignatureVerificationException
  {
    CMSSignatureVerificationResultImplementation result = new CMSSignatureVerificationResultImplementation();
    X509Certificate signerCertificate;
    try
    {
      // A signer certificate that cannot be found aborts the whole verification, not just this
      // signer.
      signerCertificate = signedData_.getSignerCertificate(index);
    }
    catch (CMSException e)
    {
      throw new CMSSignatureVerificationException(e.getMessage(), e, getClass().getName() + ":6");
    }
    result.setSignerCertificate(signerCertificate);

    Integer signatureCheckCode;
    try
    {
      // verify throws SignatureException for a wrong signature value. That case lands in the
      // invalid code below instead of aborting.
      signedData_.verify(index);
      // A correct signature value still counts as invalid if a signing certificate attribute names
      // a different certificate.
      signatureCheckCode = checkSigningCertificate(signerInfo, signerCertificate)
        ? BasicSignatureVerificationResult.CODE_SIGNATURE_VALID
        : BasicSignatureVerificationResult.CODE_SIGNATURE_INVALID;
    }
    catch (SignatureException e)
    {
      log_.info(transactionId_, "Signature of signer " + index + " invalid: " + e.getMessage(), null);
      signatureCheckCode = BasicSignatureVerificationResult.CODE_SIGNATURE_INVALID;
    }
    catch (CMSException e)
    {
      throw new CMSSignatureVerificationException(e.getMessage(), e, getClass().getName() + ":7");
    }
    result.setSignatureCheckCode(signatureCheckCode);

    // Certificate validation runs even when the signature is invalid. The chain comes from the
    // wrapper, which is also given the signature check code.
    PKIProfile pkiProfile = profile_.getCertificateValidationProfile();
    List chain = new CAdESSignerWrapper(signedData_, signerInfo, signerCertificate, signatureCheckCode).chain();
    result.setCertificateValidationCode(pkiProfile.validateCertificate(chain, verificationTime));

    // The signed and unsigned attributes are both turned into properties. Either array may be
    // null, and addProperties skips a null array.
    addProperties(result.getSignedProperties(), signerInfo.getSignedAttributes());
    addProperties(result.getUnsignedProperties(), signerInfo.getUnsignedAttributes());
    return result;
  }

  /**
   * A SigningCertificateV2 or OtherSigningCertificate attribute, if present, must refer to the
   * signer certificate.
   */
  protected boolean checkSigningCertificate(SignerInfo signerInfo, X509Certificate signerCertificate)
    throws CMSSignatureVerificationException
  {
    // When neither attribute is present, the method returns true. When both are present, both must
    // refer to the signer certificate.
    Attribute attribute = signerInfo.getSignedAttribute(SigningCertificateV2.oid);
    Attribute otherAttribute = signerInfo.getSignedAttribute(OtherSigningCertificateImpl.oid);
    try
    {
      // The V2 attribute takes the provider as an argument for its hash.
      if (attribute != null && !((SigningCertificateV2Impl) attribute.getAttributeValue())
        .isSignerCertificate(signerCertificate, securityProvider_))
        return false;
      // The V2 attribute either matched or was absent, so the result now depends only on
      // OtherSigningCertificate.
      if (otherAttribute == null)
        return true;
      OtherSigningCertificateImpl otherSigningCertificate = (OtherSigningCertificateImpl) otherAttribute.getAttributeValue();
      // The provider is set on the attribute first, because its isSignerCertificate takes no
      // provider argument.
      otherSigningCertificate.setSecurityProvider(securityProvider_);
      return otherSigningCertificate.isSignerCertificate(signerCertificate);
    }
    catch (CodingException e)
    {
      // An attribute that cannot be decoded makes the signature invalid instead of raising an
      // error.
      log_.info(transactionId_, "Invalid signing certificate attribute: " + e.getMessage(), null);
      return false;
    }
    catch (NoSuchAlgorithmException e)
    {
      // A hash algorithm the provider lacks is an error, not an invalid signature.
      throw new CMSSignatureVerificationException(e.getMessage(), e, getClass().getName() + ":8");
    }
  }

  private void addProperties(List properties, Attribute[] attributes) throws CMSSignatureVerificationException
  {
    // The null check sits in the loop condition, so a signer without attributes adds nothing.
    for (int i = 0; attributes != null && i < attributes.length; i++)
      properties.add(PropertyFactory.getInstance().getProperty(attributes[i].getType(), attributes[i].getValue()));
  }

  /**
   * @see iaik.server.modules.cmsverify.CMSSignatureVerificationModule#verifyCAdESSignature(java.util.Date)
   */
  public List verifyCAdESSignature(Date verificationTime) throws CMSSignatureVerificationException, InitException
  {
    // This method signals an uninitialized module with InitException, unlike verifySignature.
    if (signedData_ == null)
      throw new InitException("Module not initialized.", null, getClass().getName() + ":9");
    PKIProfile pkiProfile = profile_.getCertificateValidationProfile();
    ValidationObject validation;
    try
    {
      // The AdES validation is set up once for all signers, from the PKI profile and the target
      // level of the verification profile.
      validation = setUp(pkiProfile, profile_.getTargetLevel(), getClass().getName());
    }
    catch (IAIKException e)
    {
      throw new CMSSignatureVerificationException(e.getMessage(), e, getClass().getName() + ":10");
    }

    // The basic checks run first. Their signature check codes and certificates feed the AdES
    // validation of each signer.
    List results = verifySignature(verificationTime);
    SignerInfo[] signerInfos = signedData_.getSignerInfos();
    for (int i = 0; i < signerInfos.length; i++)
    {
      // results.get(i) matches signerInfos[i] because verifySignature keeps signer order.
      CMSSignatureVerificationResultImplementation result = (CMSSignatureVerificationResultImplementation) results.get(i);
      CAdESSignerWrapper wrapper = new CAdESSignerWrapper(signedData_, signerInfos[i], result.getSignerCertificate(),
        result.getSignatureCheckCode());
      ValidationReport report = performSignatureValidation(validation, wrapper, verificationTime, pkiProfile);
      AdESLevelValidationResult levelResult = report.getLevelValidationResult();
      // A report without a level result leaves the signer's result without a form result.
      if (levelResult != null)
        result.setFormVerificationResult(new AdESFormVerificationResultImplementation(levelResult));
    }
    return results;
  }
}
