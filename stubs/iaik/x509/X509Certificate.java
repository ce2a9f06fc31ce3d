// Stand-in for the outside package iaik.x509, written from this project's calls; hands on to
// the JDK's X.509 certificate implementation.
package iaik.x509;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.util.Date;
import java.util.Set;

/**
 * An X.509 certificate, decoded from its DER (or PEM) encoding by the JDK.
 */
public class X509Certificate extends java.security.cert.X509Certificate {

  private static final long serialVersionUID = 1L;

  private final java.security.cert.X509Certificate certificate_;

  /**
   * Decodes a certificate.
   */
  public X509Certificate(byte[] encoding) throws CertificateException {
    certificate_ = (java.security.cert.X509Certificate) CertificateFactory.getInstance("X.509")
        .generateCertificate(new ByteArrayInputStream(encoding));
  }

  public void checkValidity() throws CertificateExpiredException, CertificateNotYetValidException {
    certificate_.checkValidity();
  }

  public void checkValidity(Date date) throws CertificateExpiredException,
      CertificateNotYetValidException {
    certificate_.checkValidity(date);
  }

  public int getVersion() {
    return certificate_.getVersion();
  }

  public BigInteger getSerialNumber() {
    return certificate_.getSerialNumber();
  }

  @SuppressWarnings("deprecation")
  public Principal getIssuerDN() {
    return certificate_.getIssuerDN();
  }

  @SuppressWarnings("deprecation")
  public Principal getSubjectDN() {
    return certificate_.getSubjectDN();
  }

  public Date getNotBefore() {
    return certificate_.getNotBefore();
  }

  public Date getNotAfter() {
    return certificate_.getNotAfter();
  }

  public byte[] getTBSCertificate() throws CertificateEncodingException {
    return certificate_.getTBSCertificate();
  }

  public byte[] getSignature() {
    return certificate_.getSignature();
  }

  public String getSigAlgName() {
    return certificate_.getSigAlgName();
  }

  public String getSigAlgOID() {
    return certificate_.getSigAlgOID();
  }

  public byte[] getSigAlgParams() {
    return certificate_.getSigAlgParams();
  }

  public boolean[] getIssuerUniqueID() {
    return certificate_.getIssuerUniqueID();
  }

  public boolean[] getSubjectUniqueID() {
    return certificate_.getSubjectUniqueID();
  }

  public boolean[] getKeyUsage() {
    return certificate_.getKeyUsage();
  }

  public int getBasicConstraints() {
    return certificate_.getBasicConstraints();
  }

  public byte[] getEncoded() throws CertificateEncodingException {
    return certificate_.getEncoded();
  }

  public void verify(PublicKey key) throws CertificateException, NoSuchAlgorithmException,
      InvalidKeyException, NoSuchProviderException, SignatureException {
    certificate_.verify(key);
  }

  public void verify(PublicKey key, String sigProvider) throws CertificateException,
      NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException {
    certificate_.verify(key, sigProvider);
  }

  public PublicKey getPublicKey() {
    return certificate_.getPublicKey();
  }

  public boolean hasUnsupportedCriticalExtension() {
    return certificate_.hasUnsupportedCriticalExtension();
  }

  public Set<String> getCriticalExtensionOIDs() {
    return certificate_.getCriticalExtensionOIDs();
  }

  public Set<String> getNonCriticalExtensionOIDs() {
    return certificate_.getNonCriticalExtensionOIDs();
  }

  public byte[] getExtensionValue(String oid) {
    return certificate_.getExtensionValue(oid);
  }

  public String toString() {
    return certificate_.toString();
  }
}
