package iaik.server.modules.keys;

import iaik.logging.TransactionId;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;

/**
 * A key module holds private keys with their certificate chains and creates signature values
 * with them. Each key entry is named by a {@link KeyEntryID}. Algorithms are named as in
 * {@link iaik.server.modules.algorithms.SignatureAlgorithms} and
 * {@link iaik.server.modules.algorithms.RawSignatureAlgorithms}.
 */
public interface KeyModule extends Cloneable {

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
   * Returns the names of the signature algorithms the given key supports.
   *
   * @param signatureKeyEntryID The ID of the key entry.
   * @return A set of signature algorithm names (Strings).
   * @throws UnknownKeyException if this module holds no such key entry.
   */
  public Set getSupportedSignatureAlgorithms(KeyEntryID signatureKeyEntryID)
    throws UnknownKeyException;

  /**
   * Returns the names of the raw signature algorithms the given key supports.
   *
   * @param signatureKeyEntryID The ID of the key entry.
   * @return A set of raw signature algorithm names (Strings).
   * @throws UnknownKeyException if this module holds no such key entry.
   */
  public Set getSupportedRawSignatureAlgorithms(KeyEntryID signatureKeyEntryID)
    throws UnknownKeyException;

  /**
   * Returns the IDs of all key entries of this module.
   *
   * @return A set of {@link KeyEntryID}s.
   */
  public Set getPrivateKeyEntryIDs();

  /**
   * Selects one of the given key entries whose certificate chain the filter accepts.
   *
   * @param keyIDs The IDs ({@link KeyEntryID}s) to choose from.
   * @param certificateFilter Decides on the certificate chain of each key entry.
   * @return The ID of the selected key entry.
   * @throws UnknownKeyException if this module holds none of the given key entries.
   * @throws UnavailableKeyException if the filter accepts none of the key entries.
   */
  public KeyEntryID selectPrivateKeyEntryID(Set keyIDs, CertificateFilter certificateFilter)
    throws UnknownKeyException, UnavailableKeyException;

  /**
   * Returns a key entry.
   *
   * @param id The ID of the key entry.
   * @return The key entry.
   * @throws UnknownKeyException if this module holds no such key entry.
   */
  public PrivateKeyEntry getPrivateKeyEntry(KeyEntryID id) throws UnknownKeyException;

  /**
   * Returns an engine that signs the data read from the given stream.
   *
   * @param data The data to sign.
   * @param signatureKeyEntryID The ID of the signing key entry.
   * @param algorithmName The name of the signature algorithm.
   * @return The sign engine.
   * @throws AlgorithmUnavailableException if the key does not support the algorithm.
   * @throws UnknownKeyException if this module holds no such key entry.
   * @throws InvalidKeyException if the key cannot be used with the algorithm.
   */
  public InputStreamSignEngine getInputStreamSignEngine(InputStream data,
    KeyEntryID signatureKeyEntryID, String algorithmName)
    throws AlgorithmUnavailableException, UnknownKeyException, InvalidKeyException;

  /**
   * Returns an engine that signs the data written to it and passes the data on to the given
   * stream.
   *
   * @param data The stream the signed data is passed on to.
   * @param signatureKeyEntryID The ID of the signing key entry.
   * @param algorithmName The name of the signature algorithm.
   * @return The sign engine.
   * @throws AlgorithmUnavailableException if the key does not support the algorithm.
   * @throws UnknownKeyException if this module holds no such key entry.
   * @throws InvalidKeyException if the key cannot be used with the algorithm.
   */
  public OutputStreamSignEngine getOutputStreamSignEngine(OutputStream data,
    KeyEntryID signatureKeyEntryID, String algorithmName)
    throws AlgorithmUnavailableException, UnknownKeyException, InvalidKeyException;

  /**
   * Creates a signature value over the given data.
   *
   * @param data The data to sign.
   * @param signatureKeyEntryID The ID of the signing key entry.
   * @param algorithmName The name of the signature algorithm.
   * @return The signature value.
   * @throws AlgorithmUnavailableException if the key does not support the algorithm.
   * @throws UnknownKeyException if this module holds no such key entry.
   * @throws InvalidKeyException if the key cannot be used with the algorithm.
   * @throws SignatureValueCreationException if signing fails.
   */
  public byte[] createSignatureValue(byte[] data, KeyEntryID signatureKeyEntryID,
    String algorithmName) throws AlgorithmUnavailableException, UnknownKeyException,
    InvalidKeyException, SignatureValueCreationException;

  /**
   * Creates a raw signature value over a prepared hash (for RSA an encoded DigestInfo, for DSA
   * and ECDSA the hash value).
   *
   * @param preparedHash The prepared hash.
   * @param signatureKeyEntryID The ID of the signing key entry.
   * @param algorithmName The name of the raw signature algorithm.
   * @return The signature value.
   * @throws AlgorithmUnavailableException if the key does not support the algorithm.
   * @throws UnknownKeyException if this module holds no such key entry.
   * @throws InvalidKeyException if the key cannot be used with the algorithm.
   * @throws SignatureValueCreationException if signing fails.
   */
  public byte[] createRawSignatureValue(byte[] preparedHash, KeyEntryID signatureKeyEntryID,
    String algorithmName) throws AlgorithmUnavailableException, UnknownKeyException,
    InvalidKeyException, SignatureValueCreationException;
}
