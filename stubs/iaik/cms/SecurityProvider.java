// Stand-in for the outside package iaik.cms, written from this project's calls; hands on to BouncyCastle and the JDK.
package iaik.cms;

import iaik.asn1.structures.AlgorithmID;

import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Does the cryptographic work of the CMS classes: hashes, signature creation and verification.
 * This base computes with BouncyCastle's JCA provider; subclasses hand the work elsewhere.
 */
public class SecurityProvider {

  private static final BouncyCastleProvider BC = new BouncyCastleProvider();

  private static final SecurityProvider default_ = new SecurityProvider();

  /**
   * Returns the provider used when none is given.
   */
  public static SecurityProvider getSecurityProvider() {
    return default_;
  }

  /**
   * Hashes the data.
   */
  public byte[] getHash(AlgorithmID algorithm, byte[] data) throws NoSuchAlgorithmException {
    return MessageDigest.getInstance(algorithm.getAlgorithm().getID(), BC).digest(data);
  }

  /**
   * Returns an engine hashing the data read through it.
   */
  public InputStreamHashEngine getInputStreamHashEngine(AlgorithmID algorithm, InputStream inputStream)
      throws NoSuchAlgorithmException {
    final MessageDigest md = MessageDigest.getInstance(algorithm.getAlgorithm().getID(), BC);
    final InputStream in = new java.security.DigestInputStream(inputStream, md);
    return new InputStreamHashEngine() {
      public InputStream getInputStream() {
        return in;
      }

      public byte[] getHash() {
        return md.digest();
      }
    };
  }

  /**
   * Verifies a signature over the DER encoded signed attributes.
   */
  public boolean verifySignatureFromSignedAttributes(AlgorithmID signatureAlgorithm, AlgorithmID digestAlgorithm,
      PublicKey publicKey, byte[] signedAttributes, byte[] signatureValue)
      throws NoSuchAlgorithmException, InvalidKeyException, SignatureException {
    return verifySignatureFromHash(signatureAlgorithm, digestAlgorithm, publicKey,
        getHash(digestAlgorithm, signedAttributes), signatureValue);
  }

  /**
   * Verifies a signature over the given hash.
   */
  public boolean verifySignatureFromHash(AlgorithmID signatureAlgorithm, AlgorithmID digestAlgorithm,
      PublicKey publicKey, byte[] digest, byte[] signatureValue)
      throws NoSuchAlgorithmException, InvalidKeyException, SignatureException {
    Signature sig = rawEngine(publicKey);
    sig.initVerify(publicKey);
    sig.update(rawInput(publicKey, digestAlgorithm, digest));
    return sig.verify(signatureValue);
  }

  /**
   * Calculates the signature value over the DER encoded signed attributes.
   */
  public byte[] calculateSignatureFromSignedAttributes(AlgorithmID signatureAlgorithm, AlgorithmID digestAlgorithm,
      PrivateKey privateKey, byte[] signedAttributes)
      throws NoSuchAlgorithmException, InvalidKeyException, SignatureException {
    Signature sig = rawEngine(privateKey);
    sig.initSign(privateKey);
    sig.update(rawInput(privateKey, digestAlgorithm, getHash(digestAlgorithm, signedAttributes)));
    return sig.sign();
  }

  /**
   * Signing and verifying here never read the signatureAlgorithm argument. The engine comes from
   * the key's algorithm alone, so an RSA key always gets a PKCS#1 v1.5 signature over a
   * DigestInfo, even when RSASSA-PSS is asked for. IAIK's SecurityProvider differs: it picks the
   * signature engine from signatureAlgorithm.
   */
  private static Signature rawEngine(Key key) throws NoSuchAlgorithmException {
    String alg = key.getAlgorithm();
    if ("EC".equals(alg)) {
      alg = "ECDSA";
    }
    return Signature.getInstance("NONEwith" + alg, BC);
  }

  private static byte[] rawInput(Key key, AlgorithmID digestAlgorithm, byte[] digest) {
    return "RSA".equals(key.getAlgorithm()) ? new DigestInfo(digestAlgorithm, digest).toByteArray() : digest;
  }
}
