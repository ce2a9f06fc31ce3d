// Stand-in for the outside package iaik.x509.attr, written from this project's calls; hands on to BouncyCastle.
package iaik.x509.attr;

import iaik.asn1.structures.Name;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509AttributeCertificateHolder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;

/**
 * An X.509 attribute certificate (RFC 5755).
 */
public class AttributeCertificate extends java.security.cert.Certificate {

  private final X509AttributeCertificateHolder holder_;

  public AttributeCertificate(byte[] encoding) throws CertificateException {
    super("X.509 Attribute Certificate");
    try {
      holder_ = new X509AttributeCertificateHolder(encoding);
    } catch (IOException | RuntimeException e) {
      throw new CertificateException("Invalid attribute certificate: " + e.getMessage());
    }
  }

  public BigInteger getSerialNumber() {
    return holder_.getSerialNumber();
  }

  /**
   * Returns the names of the issuer.
   */
  public Name[] getIssuerNames() {
    X500Name[] names = holder_.getIssuer().getNames();
    Name[] result = new Name[names.length];
    try {
      for (int i = 0; i < names.length; i++) {
        result[i] = new Name(new X500Principal(names[i].getEncoded()));
      }
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    return result;
  }

  public byte[] getEncoded() throws CertificateEncodingException {
    try {
      return holder_.getEncoded();
    } catch (IOException e) {
      throw new CertificateEncodingException(e.getMessage());
    }
  }

  public void verify(PublicKey key) throws CertificateException, NoSuchAlgorithmException, InvalidKeyException,
      NoSuchProviderException, SignatureException {
    try {
      if (!holder_.isSignatureValid(new JcaContentVerifierProviderBuilder().build(key))) {
        throw new SignatureException("Attribute certificate signature invalid");
      }
    } catch (org.bouncycastle.operator.OperatorCreationException | org.bouncycastle.cert.CertException e) {
      throw new InvalidKeyException(e.getMessage());
    }
  }

  public void verify(PublicKey key, String sigProvider) throws CertificateException, NoSuchAlgorithmException,
      InvalidKeyException, NoSuchProviderException, SignatureException {
    // The provider name is ignored here, and the verifier comes from the default providers,
    // whereas java.security.cert.Certificate specifies that this overload uses the signature
    // engine of the named provider.
    verify(key);
  }

  /**
   * An attribute certificate has no public key.
   */
  public PublicKey getPublicKey() {
    return null;
  }

  public String toString() {
    return "AttributeCertificate: serial " + holder_.getSerialNumber() + ", holder " + holder_.getHolder();
  }
}
