// Stand-in for the outside package iaik.cms, written from this project's calls; hands on to BouncyCastle.
package iaik.cms;

import iaik.asn1.ObjectID;
import iaik.asn1.structures.Attribute;
import iaik.x509.X509Certificate;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSTypedData;
import org.bouncycastle.cms.SignerInformation;

/**
 * A parsed CMS SignedData. The signed content is the encapsulated one, or for a detached
 * signature the content given through {@link #setInputStream(InputStream)}. Every hash and
 * signature check is asked of the SecurityProvider.
 */
public class SignedDataStream {

  private final CMSSignedData signedData_;
  private byte[] content_;
  private final SignerInfo[] signerInfos_;
  private final X509Certificate[] certificates_;
  private SecurityProvider securityProvider_;

  /**
   * Parses the SignedData (a ContentInfo) read from the stream.
   */
  public SignedDataStream(InputStream is) throws CMSException, IOException {
    try {
      signedData_ = new CMSSignedData(is);
    } catch (org.bouncycastle.cms.CMSException | RuntimeException e) {
      throw new CMSException("No valid SignedData: " + e.getMessage());
    }
    CMSTypedData content = signedData_.getSignedContent();
    if (content != null && content.getContent() instanceof byte[]) {
      content_ = (byte[]) content.getContent();
    }
    List<SignerInfo> infos = new ArrayList<SignerInfo>();
    for (SignerInformation si : signedData_.getSignerInfos().getSigners()) {
      infos.add(new SignerInfo(si));
    }
    signerInfos_ = infos.toArray(new SignerInfo[0]);
    List<X509Certificate> certs = new ArrayList<X509Certificate>();
    try {
      for (X509CertificateHolder h : signedData_.getCertificates().getMatches(null)) {
        certs.add(new X509Certificate(h.getEncoded()));
      }
    } catch (CertificateException e) {
      throw new CMSException("Invalid certificate in SignedData: " + e.getMessage());
    }
    certificates_ = certs.toArray(new X509Certificate[0]);
  }

  /**
   * Supplies the content of a detached signature.
   */
  public void setInputStream(InputStream content) throws IOException {
    content_ = content.readAllBytes();
  }

  /**
   * Returns the signed content (the encapsulated or the supplied one), or null if there is none.
   */
  public InputStream getInputStream() {
    // Each call returns a new stream over the whole buffered content, so the content can be read
    // any number of times, and reading it is not needed before verify. The library's
    // SignedDataStream instead passes the content through once and hashes it while it is read, so
    // there the stream must be read to its end before verify is called.
    return (content_ == null) ? null : new ByteArrayInputStream(content_);
  }

  /**
   * Returns the type of the signed content.
   */
  public ObjectID getContentType() {
    return new ObjectID(signedData_.getSignedContentTypeOID());
  }

  public SignerInfo[] getSignerInfos() {
    return signerInfos_;
  }

  /**
   * Returns the X.509 certificates included.
   */
  public X509Certificate[] getCertificates() {
    return certificates_;
  }

  public void setSecurityProvider(SecurityProvider securityProvider) {
    securityProvider_ = securityProvider;
  }

  /**
   * Returns the certificate of the signer with the given index.
   *
   * @exception CMSException if the SignedData does not include it
   */
  public X509Certificate getSignerCertificate(int index) throws CMSException {
    SignerInfo signerInfo = signerInfos_[index];
    for (X509Certificate c : certificates_) {
      if (signerInfo.isSignerCertificate(c)) {
        return c;
      }
    }
    throw new CMSException("Certificate of signer " + index + " not included");
  }

  /**
   * Verifies the signature of the signer with the given index and returns its certificate.
   *
   * @exception SignatureException if the signature is not valid for the content
   * @exception CMSException if the signature cannot be checked (no certificate, no content,
   *            unsupported algorithm)
   */
  public X509Certificate verify(int index) throws CMSException, SignatureException {
    SignerInfo signerInfo = signerInfos_[index];
    X509Certificate cert = getSignerCertificate(index);
    if (content_ == null) {
      throw new CMSException("No content to verify the signature over");
    }
    SecurityProvider provider = securityProvider_;
    try {
      InputStreamHashEngine hashEngine = provider.getInputStreamHashEngine(signerInfo.getDigestAlgorithm(),
          new ByteArrayInputStream(content_));
      hashEngine.getInputStream().readAllBytes();
      byte[] digest = hashEngine.getHash();
      boolean ok;
      if (signerInfo.getSignedAttributes() != null) {
        Attribute md = signerInfo.getSignedAttribute(ObjectID.messageDigest);
        if (md == null || md.getValue().length != 1 || !(md.getValue()[0].getValue() instanceof byte[])) {
          throw new CMSException("Message digest attribute missing or invalid");
        }
        if (!MessageDigest.isEqual(digest, (byte[]) md.getValue()[0].getValue())) {
          throw new SignatureException("Message digest mismatch: content changed");
        }
        Attribute ct = signerInfo.getSignedAttribute(ObjectID.contentType);
        if (ct != null && !ct.getValue()[0].equals(getContentType())) {
          throw new SignatureException("Content type attribute does not match the content type");
        }
        ok = provider.verifySignatureFromSignedAttributes(signerInfo.getSignatureAlgorithm(),
            signerInfo.getDigestAlgorithm(), cert.getPublicKey(), signerInfo.getEncodedSignedAttributes(),
            signerInfo.getSignatureValue());
      } else {
        ok = provider.verifySignatureFromHash(signerInfo.getSignatureAlgorithm(), signerInfo.getDigestAlgorithm(),
            cert.getPublicKey(), digest, signerInfo.getSignatureValue());
      }
      if (!ok) {
        throw new SignatureException("Signature value invalid");
      }
      return cert;
    } catch (NoSuchAlgorithmException | InvalidKeyException | IOException e) {
      throw new CMSException("Cannot verify signature: " + e.getMessage());
    }
  }
}
