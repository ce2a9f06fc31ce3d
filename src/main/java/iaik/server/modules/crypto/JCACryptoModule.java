/*
 * Implements the CryptoModule operations on top of four abstract hooks: the subclass supplies
 * engines per call, and every key passes through translateKey before it reaches
 * Signature.initVerify. Results are logged under the current transaction ID when a log is set.
 * Supported algorithm sets are computed once, by trying to create an engine for every known name,
 * and kept for the life of the object. Streaming engines receive the module's log and transaction
 * ID as they stand at the time of the call.
 */
package iaik.server.modules.crypto;

import iaik.logging.Log;
import iaik.logging.TransactionId;
import iaik.server.modules.algorithms.HashAlgorithms;
import iaik.server.modules.algorithms.RawSignatureAlgorithms;
import iaik.server.modules.algorithms.SignatureAlgorithms;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * The shared logic of the crypto modules computing with JCA engines. Subclasses decide where
 * the engines come from ({@link #getMessageDigestEngine}, {@link #getSignatureEngine},
 * {@link #getRawSignatureEngine}) and how a public key is made usable for them
 * ({@link #translateKey}).
 */
abstract class JCACryptoModule extends TransactionLogger implements CryptoModule {

  /**
   * The cached set of supported hash algorithms.
   */
  protected Set supportedHashAlgorithms_;

  /**
   * The cached set of supported signature algorithms.
   */
  protected Set supportedSignatureAlgorithms_;

  /**
   * The cached set of supported raw signature algorithms.
   */
  protected Set supportedRawSignatureAlgorithms_;

  /**
   * Creates a new JCACryptoModule. Registers the BouncyCastle provider (at the end of the list)
   * unless installed, since some algorithms (e.g. RSA-PSS, RIPEMD) need it.
   *
   * @param log The log; <code>null</code> disables logging.
   * @param transactionId The initial transaction ID.
   */
  protected JCACryptoModule(Log log, TransactionId transactionId) {
    super(log, transactionId);
    // The check and the add run under a lock on the class, so modules built in parallel threads
    // cannot both install the provider. addProvider appends it, so earlier providers keep
    // precedence for lookups.
    synchronized (JCACryptoModule.class) {
      if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
        Security.addProvider(new BouncyCastleProvider());
      }
    }
  }

  /**
   * Returns a Signature engine for a signature algorithm of this module.
   *
   * @param algorithmName A name of {@link SignatureAlgorithms}.
   * @return A new, uninitialized engine.
   * @throws AlgorithmUnavailableException if the algorithm is unknown or unavailable.
   */
  protected abstract Signature getSignatureEngine(String algorithmName)
    throws AlgorithmUnavailableException;

  /**
   * Returns a Signature engine for a raw signature algorithm of this module.
   *
   * @param algorithmName A name of {@link RawSignatureAlgorithms}.
   * @return A new, uninitialized engine.
   * @throws AlgorithmUnavailableException if the algorithm is unknown or unavailable.
   */
  protected abstract Signature getRawSignatureEngine(String algorithmName)
    throws AlgorithmUnavailableException;

  /**
   * Returns a MessageDigest engine for a hash algorithm of this module.
   *
   * @param algorithmName A name of {@link HashAlgorithms}.
   * @return A new engine.
   * @throws AlgorithmUnavailableException if the algorithm is unknown or unavailable.
   */
  protected abstract MessageDigest getMessageDigestEngine(String algorithmName)
    throws AlgorithmUnavailableException;

  /**
   * Turns a public key into a key the engines of this module accept.
   *
   * @param publicKey The key.
   * @return The key for the engines of this module.
   * @throws AlgorithmUnavailableException if the key's algorithm is unsupported.
   */
  protected abstract PublicKey translateKey(PublicKey publicKey)
    throws AlgorithmUnavailableException;

  /**
   * Returns <code>true</code> if one of the given providers is installed, i.e. can be reached
   * by this module's engine lookups.
   *
   * @param supportingProviders The providers to check.
   * @return <code>true</code> if one of the providers is installed.
   */
  public boolean isSupported(Provider[] supportingProviders) {
    for (int i = 0; i < supportingProviders.length; i++) {
      // This compares instances, not just names: a provider object that shares its name with an
      // installed one but is a different instance does not count.
      if (Security.getProvider(supportingProviders[i].getName()) == supportingProviders[i]) {
        return true;
      }
    }
    return false;
  }

  /**
   * @see java.lang.Object#clone()
   */
  public Object clone() {
    // The cached algorithm sets are unmodifiable and shared.
    Object clone;
    // TransactionLogger is Cloneable, so the catch branch does not run. The copy is shallow and
    // shares log_ and transactionId_ with this module.
    try {
      clone = super.clone();
    } catch (CloneNotSupportedException ex) {
      clone = null;
    }
    return clone;
  }

  /**
   * @see iaik.server.modules.crypto.CryptoModule#getSupportedHashAlgorithms()
   */
  public Set getSupportedHashAlgorithms() {
    // The set is computed on the first call and then reused, so providers installed later do not
    // change the answer for this object.
    if (supportedHashAlgorithms_ == null) {
      supportedHashAlgorithms_ = getAvailableAlgorithms(HashAlgorithms.ALL, 0);
    }
    return supportedHashAlgorithms_;
  }

  /**
   * @see iaik.server.modules.crypto.CryptoModule#getSupportedSignatureAlgorithms()
   */
  public Set getSupportedSignatureAlgorithms() {
    if (supportedSignatureAlgorithms_ == null) {
      supportedSignatureAlgorithms_ = getAvailableAlgorithms(SignatureAlgorithms.ALL, 1);
    }
    return supportedSignatureAlgorithms_;
  }

  /**
   * @see iaik.server.modules.crypto.CryptoModule#getSupportedRawSignatureAlgorithms()
   */
  public Set getSupportedRawSignatureAlgorithms() {
    if (supportedRawSignatureAlgorithms_ == null) {
      supportedRawSignatureAlgorithms_ = getAvailableAlgorithms(RawSignatureAlgorithms.ALL, 2);
    }
    return supportedRawSignatureAlgorithms_;
  }

  /**
   * Returns the names for which this module has an engine.
   *
   * @param names The names to probe.
   * @param kind 0 for hash, 1 for signature, 2 for raw signature algorithms.
   * @return The available names (unmodifiable).
   */
  protected Set getAvailableAlgorithms(Set names, int kind) {
    // Each name is probed by creating an engine of the given kind and dropping it. The name is
    // kept only if no AlgorithmUnavailableException was thrown; for example, probing {A, B} where
    // B throws keeps {A}. Runtime exceptions from the factories are not caught and leave the cache
    // unset.
    Set supported = new HashSet();
    Iterator iterator = names.iterator();
    while (iterator.hasNext()) {
      String name = (String) iterator.next();
      try {
        // Any kind other than 0 or 1 is treated as a raw signature algorithm.
        if (kind == 0) {
          getMessageDigestEngine(name);
        } else if (kind == 1) {
          getSignatureEngine(name);
        } else {
          getRawSignatureEngine(name);
        }
        supported.add(name);
      } catch (AlgorithmUnavailableException ex) {
        // not supported
      }
    }
    return Collections.unmodifiableSet(supported);
  }

  /**
   * @see iaik.server.modules.crypto.CryptoModule#getInputStreamHashEngine(java.io.InputStream, java.lang.String)
   */
  public InputStreamHashEngine getInputStreamHashEngine(InputStream data, String algorithmName)
    throws AlgorithmUnavailableException {
    // The engine is created first, so an unknown or unavailable algorithm throws before the data
    // stream is wrapped.
    return new InputStreamHashEngineJCA(data, getMessageDigestEngine(algorithmName), log_,
      transactionId_);
  }

  /**
   * @see iaik.server.modules.crypto.CryptoModule#getOutputStreamHashEngine(java.io.OutputStream, java.lang.String)
   */
  public OutputStreamHashEngine getOutputStreamHashEngine(OutputStream data,
    String algorithmName) throws AlgorithmUnavailableException {
    return new OutputStreamHashEngineJCA(data, getMessageDigestEngine(algorithmName), log_,
      transactionId_);
  }

  /**
   * @see iaik.server.modules.crypto.CryptoModule#hash(byte[], java.lang.String)
   */
  public byte[] hash(byte[] data, String algorithmName) throws AlgorithmUnavailableException {
    // getMessageDigestEngine returns a new engine, so the digest covers this data alone.
    byte[] hashValue = getMessageDigestEngine(algorithmName).digest(data);
    if (log_ != null) {
      log_.debug(transactionId_, "Calculated " + algorithmName + " hash value.", null);
    }
    return hashValue;
  }

  /**
   * @see iaik.server.modules.crypto.CryptoModule#getInputStreamVerifyEngine(java.io.InputStream, java.security.PublicKey, java.lang.String)
   */
  public InputStreamVerifyEngine getInputStreamVerifyEngine(InputStream data,
    PublicKey verificationKey, String algorithmName)
    throws AlgorithmUnavailableException, InvalidKeyException {
    Signature signatureEngine = getSignatureEngine(algorithmName);
    // The engine is initialized before the wrapper is built, so a rejected key fails here and not
    // when the stream is read. The suffixes :1 to :4 tell the four verifying methods apart in the
    // exception.
    initVerify(signatureEngine, verificationKey, ":1");
    return new InputStreamVerifyEngineJCA(data, signatureEngine, log_, transactionId_);
  }

  /**
   * @see iaik.server.modules.crypto.CryptoModule#getOutputStreamVerifyEngine(java.io.OutputStream, java.security.PublicKey, java.lang.String)
   */
  public OutputStreamVerifyEngine getOutputStreamVerifyEngine(OutputStream data,
    PublicKey verificationKey, String algorithmName)
    throws AlgorithmUnavailableException, InvalidKeyException {
    Signature signatureEngine = getSignatureEngine(algorithmName);
    initVerify(signatureEngine, verificationKey, ":2");
    return new OutputStreamVerifyEngineJCA(data, signatureEngine, log_, transactionId_);
  }

  /**
   * @see iaik.server.modules.crypto.CryptoModule#verifySignatureValue(byte[], byte[], java.security.PublicKey, java.lang.String)
   */
  public boolean verifySignatureValue(byte[] data, byte[] signatureValue,
    PublicKey verificationKey, String algorithmName)
    throws AlgorithmUnavailableException, InvalidKeyException {
    // Engine lookup comes before key initialization, so an unavailable algorithm is reported even
    // when the key would also be rejected.
    Signature signatureEngine = getSignatureEngine(algorithmName);
    initVerify(signatureEngine, verificationKey, ":3");
    // Here the engine hashes the data itself; verifyRawSignatureValue instead feeds an already
    // prepared hash to a raw engine.
    return verify(signatureEngine, data, signatureValue);
  }

  /**
   * @see iaik.server.modules.crypto.CryptoModule#verifyRawSignatureValue(byte[], byte[], java.security.PublicKey, java.lang.String)
   */
  public boolean verifyRawSignatureValue(byte[] preparedHash, byte[] signatureValue,
    PublicKey verificationKey, String algorithmName)
    throws AlgorithmUnavailableException, InvalidKeyException {
    Signature signatureEngine = getRawSignatureEngine(algorithmName);
    initVerify(signatureEngine, verificationKey, ":4");
    return verify(signatureEngine, preparedHash, signatureValue);
  }

  /**
   * Initializes an engine for verification with the translated key.
   *
   * @param signatureEngine The engine.
   * @param verificationKey The key as given by the caller.
   * @param suffix Identifies the calling method in an exception.
   * @throws AlgorithmUnavailableException if the key's algorithm is unsupported.
   * @throws InvalidKeyException if the engine rejects the key.
   */
  protected void initVerify(Signature signatureEngine, PublicKey verificationKey, String suffix)
    throws AlgorithmUnavailableException, InvalidKeyException {
    try {
      // translateKey runs inside the try, but only the JCA InvalidKeyException is converted; an
      // AlgorithmUnavailableException from translateKey propagates unchanged.
      signatureEngine.initVerify(translateKey(verificationKey));
    } catch (java.security.InvalidKeyException ex) {
      if (log_ != null) {
        log_.error(transactionId_, "Invalid verification key.", ex);
      }
      // getClass() gives the runtime subclass, so verifySignatureValue on a SoftwareCryptoModule
      // yields the identifier iaik.server.modules.crypto.SoftwareCryptoModule:3.
      throw new InvalidKeyException("Invalid verification key for " + signatureEngine
        .getAlgorithm() + ": " + ex.getMessage(), ex, getClass().getName() + suffix);
    }
  }

  /**
   * Verifies a signature value over the given data; a malformed signature value counts as
   * invalid.
   *
   * @param signatureEngine The engine, initialized for verification.
   * @param data The signed data.
   * @param signatureValue The signature value.
   * @return <code>true</code> if the signature value is valid.
   */
  protected boolean verify(Signature signatureEngine, byte[] data, byte[] signatureValue) {
    boolean verified;
    // A SignatureException from update or verify, such as one caused by a malformed signature
    // value, is logged at debug level and turns into false instead of an exception for the caller.
    try {
      signatureEngine.update(data);
      verified = signatureEngine.verify(signatureValue);
    } catch (SignatureException ex) {
      if (log_ != null) {
        log_.debug(transactionId_, "Error verifying signature value.", ex);
      }
      verified = false;
    }
    // The outcome is logged on every path, including the false produced by the catch.
    if (log_ != null) {
      log_.debug(transactionId_, "Verified " + signatureEngine.getAlgorithm()
        + " signature value: " + verified, null);
    }
    return verified;
  }
}
