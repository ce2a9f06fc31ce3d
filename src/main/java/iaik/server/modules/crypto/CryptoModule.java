package iaik.server.modules.crypto;

import iaik.logging.TransactionId;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.PublicKey;
import java.util.Set;

/**
 * A crypto module hashes data and verifies signature values. Algorithms are named as in
 * {@link iaik.server.modules.algorithms.HashAlgorithms},
 * {@link iaik.server.modules.algorithms.SignatureAlgorithms} and
 * {@link iaik.server.modules.algorithms.RawSignatureAlgorithms}.
 */
public interface CryptoModule extends Cloneable {

  /**
   * Returns a copy of this module; factories hand out one copy per transaction.
   *
   * @return A copy of this module.
   */
  public Object clone();

  /**
   * Sets the ID of the transaction this module is used in, for logging.
   *
   * @param transactionId The transaction ID.
   */
  public void setTransactionId(TransactionId transactionId);

  /**
   * Returns the names of the hash algorithms this module supports.
   *
   * @return A set of hash algorithm names (Strings).
   */
  public Set getSupportedHashAlgorithms();

  /**
   * Returns the names of the signature algorithms this module supports.
   *
   * @return A set of signature algorithm names (Strings).
   */
  public Set getSupportedSignatureAlgorithms();

  /**
   * Returns the names of the raw signature algorithms this module supports.
   *
   * @return A set of raw signature algorithm names (Strings).
   */
  public Set getSupportedRawSignatureAlgorithms();

  /**
   * Returns an engine that hashes the data read from the given stream.
   *
   * @param data The data to hash.
   * @param algorithmName The name of the hash algorithm.
   * @return The hash engine.
   * @throws AlgorithmUnavailableException if the algorithm is not supported.
   */
  public InputStreamHashEngine getInputStreamHashEngine(InputStream data, String algorithmName)
    throws AlgorithmUnavailableException;

  /**
   * Returns an engine that hashes the data written to it and passes the data on to the given
   * stream.
   *
   * @param data The stream the hashed data is passed on to.
   * @param algorithmName The name of the hash algorithm.
   * @return The hash engine.
   * @throws AlgorithmUnavailableException if the algorithm is not supported.
   */
  public OutputStreamHashEngine getOutputStreamHashEngine(OutputStream data,
    String algorithmName) throws AlgorithmUnavailableException;

  /**
   * Hashes the given data.
   *
   * @param data The data to hash.
   * @param algorithmName The name of the hash algorithm.
   * @return The hash value.
   * @throws AlgorithmUnavailableException if the algorithm is not supported.
   */
  public byte[] hash(byte[] data, String algorithmName) throws AlgorithmUnavailableException;

  /**
   * Returns an engine that verifies a signature value over the data read from the given
   * stream.
   *
   * @param data The signed data.
   * @param verificationKey The public key of the signer.
   * @param algorithmName The name of the signature algorithm.
   * @return The verify engine.
   * @throws AlgorithmUnavailableException if the algorithm is not supported.
   * @throws InvalidKeyException if the key cannot be used with the algorithm.
   */
  public InputStreamVerifyEngine getInputStreamVerifyEngine(InputStream data,
    PublicKey verificationKey, String algorithmName)
    throws AlgorithmUnavailableException, InvalidKeyException;

  /**
   * Returns an engine that verifies a signature value over the data written to it and passes
   * the data on to the given stream.
   *
   * @param data The stream the signed data is passed on to.
   * @param verificationKey The public key of the signer.
   * @param algorithmName The name of the signature algorithm.
   * @return The verify engine.
   * @throws AlgorithmUnavailableException if the algorithm is not supported.
   * @throws InvalidKeyException if the key cannot be used with the algorithm.
   */
  public OutputStreamVerifyEngine getOutputStreamVerifyEngine(OutputStream data,
    PublicKey verificationKey, String algorithmName)
    throws AlgorithmUnavailableException, InvalidKeyException;

  /**
   * Verifies a signature value over the given data.
   *
   * @param data The signed data.
   * @param signatureValue The signature value.
   * @param verificationKey The public key of the signer.
   * @param algorithmName The name of the signature algorithm.
   * @return <code>true</code> if the signature value is valid.
   * @throws AlgorithmUnavailableException if the algorithm is not supported.
   * @throws InvalidKeyException if the key cannot be used with the algorithm.
   */
  public boolean verifySignatureValue(byte[] data, byte[] signatureValue,
    PublicKey verificationKey, String algorithmName)
    throws AlgorithmUnavailableException, InvalidKeyException;

  /**
   * Verifies a raw signature value over a prepared hash (for RSA an encoded DigestInfo, for DSA
   * and ECDSA the hash value).
   *
   * @param preparedHash The prepared hash.
   * @param signatureValue The signature value.
   * @param verificationKey The public key of the signer.
   * @param algorithmName The name of the raw signature algorithm.
   * @return <code>true</code> if the signature value is valid.
   * @throws AlgorithmUnavailableException if the algorithm is not supported.
   * @throws InvalidKeyException if the key cannot be used with the algorithm.
   */
  public boolean verifyRawSignatureValue(byte[] preparedHash, byte[] signatureValue,
    PublicKey verificationKey, String algorithmName)
    throws AlgorithmUnavailableException, InvalidKeyException;
}
