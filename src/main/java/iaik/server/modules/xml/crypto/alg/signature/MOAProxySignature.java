/*
 * Implements a JCA SignatureSpi that computes nothing itself. It buffers all update data and, on
 * sign or verify, passes the whole buffer with the algorithm name to the key module named by the
 * MOAPrivateKey, or to the crypto module. Initializing for one role clears the key of the other
 * role and the buffer, and signing or verifying also empties the buffer, so one instance can be
 * reused for successive operations. For RSASSA-PSS, the name passed on is derived from parameters
 * that must be set before signing or verifying.
 */
package iaik.server.modules.xml.crypto.alg.signature;

import iaik.logging.TransactionId;
import iaik.server.modules.crypto.CryptoModuleFactory;
import iaik.server.modules.keys.MOAPublicKey;
import iaik.server.modules.xml.crypto.MOAPrivateKey;

import java.io.ByteArrayOutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.SignatureSpi;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;

/**
 * A signature whose value the key module creates (for a {@link MOAPrivateKey}) and the crypto
 * module verifies. The signed data is collected and handed on as a whole, together with the
 * algorithm name.
 */
public class MOAProxySignature extends SignatureSpi
{
  /** The name of the RSASSA-PSS algorithm, whose digest comes from its parameters. */
  public static final String RSASSA_PSS = "RSASSA-PSS";

  /** The algorithm name, as the key and crypto modules use it. */
  protected String algorithm_;

  /** For RSASSA-PSS: the algorithm name set by the parameters. */
  protected String pssAlgorithm_;

  /** The data collected since the last initialization. */
  protected ByteArrayOutputStream data_ = new ByteArrayOutputStream();

  /** The key for signing, null when initialized for verifying. */
  protected MOAPrivateKey privateKey_;

  /** The key for verifying, null when initialized for signing. */
  protected PublicKey publicKey_;

  /**
   * Creates a MOAProxySignature
   * 
   * @param algorithm the algorithm name, e.g. "SHA256withRSA"
   */
  public MOAProxySignature(String algorithm)
  {
    algorithm_ = algorithm;
  }

  protected void engineInitSign(PrivateKey privateKey) throws InvalidKeyException
  {
    // Only a MOAPrivateKey carries the key module and entry ID that signing needs, so any other
    // key is refused with InvalidKeyException.
    if (!(privateKey instanceof MOAPrivateKey)) {
      throw new InvalidKeyException("The key does not stand for a key module entry.");
    }
    privateKey_ = (MOAPrivateKey) privateKey;
    publicKey_ = null;
    data_.reset();
  }

  protected void engineInitVerify(PublicKey publicKey) throws InvalidKeyException
  {
    // Any PublicKey is accepted here; engineVerify unwraps a MOAPublicKey and passes other keys on
    // as they are.
    publicKey_ = publicKey;
    privateKey_ = null;
    data_.reset();
  }

  protected void engineUpdate(byte b) throws SignatureException
  {
    data_.write(b);
  }

  protected void engineUpdate(byte[] b, int off, int len) throws SignatureException
  {
    data_.write(b, off, len);
  }

  /**
   * Has the key module create the signature value of the collected data.
   */
  protected byte[] engineSign() throws SignatureException
  {
    byte[] data = data_.toByteArray();
    // The buffer is emptied before the module call, so it is also clear if the call fails.
    data_.reset();
    try {
      return privateKey_.getKeyModule().createSignatureValue(data, privateKey_.getKeyEntryID(),
          getAlgorithmName());
    } catch (SignatureException e) {
      throw e;
    } catch (Exception e) {
      throw new SignatureException("Creating the signature value failed: " + e.getMessage(), e);
    }
  }

  /**
   * Has the crypto module verify the signature value over the collected data. A
   * <code>MOAPublicKey</code> is handed on unwrapped, with its transaction ID.
   */
  protected boolean engineVerify(byte[] sigBytes) throws SignatureException
  {
    byte[] data = data_.toByteArray();
    data_.reset();
    PublicKey verificationKey = publicKey_;
    TransactionId transactionId = null;
    // Any other key type is verified with a null transaction ID.
    if (publicKey_ instanceof MOAPublicKey) {
      verificationKey = ((MOAPublicKey) publicKey_).getPublicKey();
      transactionId = ((MOAPublicKey) publicKey_).getTransactionId();
    }
    try {
      return CryptoModuleFactory.getInstance(transactionId).verifySignatureValue(data, sigBytes,
          verificationKey, getAlgorithmName());
    } catch (SignatureException e) {
      throw e;
    } catch (Exception e) {
      throw new SignatureException("Verifying the signature value failed: " + e.getMessage(), e);
    }
  }

  /**
   * Accepts the PSS parameters for RSASSA-PSS: the MGF1 digest and the salt length must be the
   * ones the name "&lt;digest&gt;withRSAandMGF1" stands for.
   */
  protected void engineSetParameter(AlgorithmParameterSpec params)
    throws InvalidAlgorithmParameterException
  {
    if (!RSASSA_PSS.equals(algorithm_) || !(params instanceof PSSParameterSpec)) {
      throw new InvalidAlgorithmParameterException("Parameters not supported for " + algorithm_);
    }
    PSSParameterSpec pssParams = (PSSParameterSpec) params;
    String digest = pssParams.getDigestAlgorithm();
    // Only MGF1 using the same digest as the message digest, with trailer field 1, is accepted,
    // since the names passed on (such as "SHA256withRSAandMGF1") cannot express other choices.
    if (!"MGF1".equalsIgnoreCase(pssParams.getMGFAlgorithm())
        || !(pssParams.getMGFParameters() instanceof MGF1ParameterSpec)
        || !((MGF1ParameterSpec) pssParams.getMGFParameters()).getDigestAlgorithm().equals(digest)
        || pssParams.getTrailerField() != PSSParameterSpec.TRAILER_FIELD_BC) {
      throw new InvalidAlgorithmParameterException("Unsupported RSASSA-PSS parameters.");
    }
    int digestLength;
    if (digest.equals("SHA-256")) {
      digestLength = 32;
    } else if (digest.equals("SHA-384")) {
      digestLength = 48;
    } else if (digest.equals("SHA-512")) {
      digestLength = 64;
    } else {
      throw new InvalidAlgorithmParameterException("Unsupported RSASSA-PSS digest: " + digest);
    }
    // The salt must be as long as the digest; SHA-384, for example, needs a salt length of 48.
    if (pssParams.getSaltLength() != digestLength) {
      throw new InvalidAlgorithmParameterException("Unsupported RSASSA-PSS salt length: "
          + pssParams.getSaltLength());
    }
    // For example, "SHA-512" with salt length 64 becomes "SHA512withRSAandMGF1", one of the names
    // MOAProvider also maps to a class.
    pssAlgorithm_ = digest.replace("-", "") + "withRSAandMGF1";
  }

  /**
   * Returns the algorithm name handed to the key and crypto modules.
   */
  protected String getAlgorithmName() throws SignatureException
  {
    // Without a successful engineSetParameter call, an RSASSA-PSS engine fails here, which makes
    // both signing and verifying fail.
    if (RSASSA_PSS.equals(algorithm_)) {
      if (pssAlgorithm_ == null) {
        throw new SignatureException("RSASSA-PSS parameters not set.");
      }
      return pssAlgorithm_;
    }
    return algorithm_;
  }

  /**
   * @deprecated
   */
  protected void engineSetParameter(String param, Object value) throws InvalidParameterException
  {
    // The deprecated string-keyed parameter API is not supported at all, for any algorithm.
    throw new InvalidParameterException("Parameters not supported.");
  }

  /**
   * @deprecated
   */
  protected Object engineGetParameter(String param) throws InvalidParameterException
  {
    throw new InvalidParameterException("Parameters not supported.");
  }
}
