/*
 * Prepares the signer side of a CMS SignedData for one key. The constructor fixes the signed
 * attributes once. getOutputStream then wraps the caller's stream in a SignedDataOutput carrying
 * the certificate chain and a single SignerInfo with those attributes. Hashes and signature values
 * come from a CMSSigSecurityProvider bound to the crypto module, key module and key ID. The
 * certificate chain must be non-empty, and its first element must be the signer's X509Certificate.
 */
package iaik.server.modules.cmssign;

import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;
import iaik.asn1.ObjectID;
import iaik.asn1.structures.AlgorithmID;
import iaik.asn1.structures.Attribute;
import iaik.asn1.structures.ChoiceOfTime;
import iaik.cms.SignerInfo;
import iaik.logging.Log;
import iaik.logging.TransactionId;
import iaik.server.modules.cmsverify.IaikProperty;
import iaik.server.modules.cmsverify.SigningCertificateV2Impl;
import iaik.server.modules.cmsverify.SigningTime;
import iaik.server.modules.crypto.CryptoModule;
import iaik.server.modules.keys.KeyEntryID;
import iaik.server.modules.keys.KeyModule;
import iaik.server.modules.keys.SignatureValueCreationException;

import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * A CMS signature with the selected key and algorithms. Its signed attributes are the signing
 * time, the signing certificate (v2), the MIME type of the profile and further signed properties
 * (content type and message digest are added when the SignedData is written).
 *
 */
class CMSSignatureImpl implements CMSSignature
{
  protected Log log_;

  protected TransactionId transactionId_;

  protected CMSSignatureCreationProfile profile_;

  /** the certificate chain, the signer certificate first. */
  protected List certificateChain_;

  protected AlgorithmID hashAlgorithmID_;

  protected AlgorithmID signatureAlgorithmID_;

  protected Date signingTime_;

  /** the provider the SignedData stream asks for hashes and signature values. */
  protected CMSSigSecurityProvider securityProvider_;

  /** the signed attributes. */
  protected Attribute[] signedAttributes_;

  /**
   * Constructor. Prepares the signed attributes; the signing certificate hash is calculated by
   * the crypto module.
   *
   * @throws SignatureValueCreationException if the signed attributes cannot be prepared
   */
  CMSSignatureImpl(Log log, TransactionId transactionId, CMSSignatureCreationProfile profile, KeyEntryID keyID,
    CryptoModule cryptoModule, KeyModule keyModule, List certificateChain, List properties,
    AlgorithmID hashAlgorithmID, AlgorithmID signatureAlgorithmID, Date signingTime)
    throws SignatureValueCreationException
  {
    log_ = log;
    transactionId_ = transactionId;
    profile_ = profile;
    certificateChain_ = certificateChain;
    hashAlgorithmID_ = hashAlgorithmID;
    signatureAlgorithmID_ = signatureAlgorithmID;
    signingTime_ = signingTime;
    // Created before the attributes because the SigningCertificateV2 attribute needs this provider
    // to hash the signer certificate.
    securityProvider_ = new CMSSigSecurityProvider(cryptoModule, keyModule, keyID);

    Vector attributes = new Vector();
    try
    {
      // Attributes are collected in a fixed order: signing time, signing certificate v2, the
      // optional MIME type, then the extra properties in list order.
      attributes.add(new Attribute(ObjectID.signingTime, new ASN1Object[] { new ChoiceOfTime(signingTime).toASN1Object() }));
      attributes.add(new Attribute(new SigningCertificateV2Impl(getSignerCertificate(), hashAlgorithmID, securityProvider_)));
      String mimeType = profile.getMimeType();
      if (mimeType != null)
        attributes.add(new Attribute(new MimeType(mimeType)));
      if (properties != null)
      {
        for (Iterator it = properties.iterator(); it.hasNext();)
        {
          Object property = it.next();
          // A SigningTime property is skipped because the signing time is already written from the
          // signingTime argument; keeping it would add a second signing-time attribute.
          if (property instanceof SigningTime)
            continue;
          // Only IaikProperty items supply an attribute type and ASN.1 values. Any other object is
          // logged as a warning and dropped, and signing still goes on.
          if (property instanceof IaikProperty)
            attributes.add(new Attribute(((IaikProperty) property).getType(), ((IaikProperty) property).getASN1Values()));
          else
            log_.warn(transactionId_, "Signed property ignored: " + property, null);
        }
      }
    }
    catch (GeneralSecurityException | CodingException e)
    {
      // Both hashing failures and encoding failures end up as this one exception; the ":1" suffix
      // marks this place in the class.
      throw new SignatureValueCreationException("Cannot prepare the signed attributes: " + e.getMessage(), e,
        getClass().getName() + ":1");
    }
    // The array is built once, and every stream returned by getOutputStream uses the same
    // attributes and the same signing time.
    signedAttributes_ = (Attribute[]) attributes.toArray(new Attribute[attributes.size()]);
  }

  /**
   * Returns the signer certificate.
   */
  protected X509Certificate getSignerCertificate()
  {
    // Fails with IndexOutOfBoundsException on an empty chain and with ClassCastException if the
    // first element is not an X509Certificate.
    return (X509Certificate) certificateChain_.get(0);
  }

  /**
   * @see iaik.server.modules.cmssign.CMSSignature#getOutputStream(java.io.OutputStream)
   */
  public OutputStream getOutputStream(OutputStream signedData) throws CMSSignatureCreationException
  {
    // A detached profile selects EXPLICIT, so the content stays outside the SignedData; otherwise
    // IMPLICIT embeds it.
    int mode = profile_.isDetached() ? SignedDataOutput.EXPLICIT : SignedDataOutput.IMPLICIT;
    SignedDataOutput out = new SignedDataOutput(signedData, ObjectID.pkcs7_data, mode, securityProvider_, log_, transactionId_);
    out.setCertificates((Certificate[]) certificateChain_.toArray(new Certificate[certificateChain_.size()]));
    SignerInfo signerInfo = new SignerInfo(getSignerCertificate(), hashAlgorithmID_, signatureAlgorithmID_, null);
    // The attributes are set before the SignerInfo is added to the stream, so the stream has them
    // when it writes the signer.
    signerInfo.setSignedAttributes(signedAttributes_);
    out.addSignerInfo(signerInfo);
    if (log_.isDebugEnabled())
      log_.debug(transactionId_, "SignedData stream prepared, " + (profile_.isDetached() ? "detached" : "attached")
        + ", signing time " + signingTime_, null);
    // The caller writes the content into the returned stream, and the SignedData goes to the
    // signedData stream given here.
    return out;
  }
}
