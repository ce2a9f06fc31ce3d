/*
 * Implements key lookup, key selection and signing for modules whose keys are JCA private keys;
 * subclasses only fill the entry table and set the provider list. Every signing path goes through
 * getInitializedSignatureEngine, which maps the algorithm name to a JCA name, collects candidate
 * engines from the configured providers and then the installed ones, and returns the first engine
 * that accepts the key. Supported algorithm sets are found by trying that same path for every
 * known name. Clones share the entry table and the provider list, and differ only in their
 * transaction ID.
 */
package iaik.server.modules.keys;

import iaik.logging.Log;
import iaik.logging.TransactionId;
import iaik.server.modules.algorithms.RawSignatureAlgorithms;
import iaik.server.modules.algorithms.SignatureAlgorithms;
import iaik.server.modules.crypto.Util;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * The shared logic of the key modules holding JCA private keys: subclasses fill
 * {@link #idToPrivateKeyEntryTable_}; signature engines come from the providers in
 * {@link #jcaProviders_} in their order, then from the installed providers.
 */
abstract class JCAKeyModule extends TransactionLogger implements KeyModule {

  /**
   * The JCA providers asked first for signature engines (a list of {@link Provider}s).
   */
  protected List jcaProviders_;

  /**
   * The key entries of this module: {@link KeyEntryID} to {@link PrivateKeyEntryJCAImplementation}.
   */
  protected Map idToPrivateKeyEntryTable_;

  /**
   * Creates a new JCAKeyModule. Registers the BouncyCastle provider (at the end of the list)
   * unless installed, since some algorithms (e.g. RSA-PSS, RIPEMD) need it.
   *
   * @param log The log; <code>null</code> disables logging.
   * @param transactionId The initial transaction ID.
   * @param jcaProviders The providers to ask first; the subclass sets them if <code>null</code>.
   */
  protected JCAKeyModule(Log log, TransactionId transactionId, List jcaProviders) {
    // jcaProviders_ may still be null here; it must be non-null before any engine is requested,
    // because getInitializedSignatureEngine iterates it.
    super(log, transactionId);
    jcaProviders_ = jcaProviders;
    // A Hashtable, so lookups from several clones sharing this table are synchronized.
    idToPrivateKeyEntryTable_ = new Hashtable();
    // Locking on the class makes the check and the add happen as one step, so two modules
    // constructed at once cannot both register the provider.
    synchronized (JCAKeyModule.class) {
      if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
        Security.addProvider(new BouncyCastleProvider());
      }
    }
  }

  /**
   * @see java.lang.Object#clone()
   */
  public Object clone() {
    // The key entry table is filled once on construction and then only read, so it is shared.
    Object clone;
    // The copy is shallow: the entry table and the provider list are shared with the original.
    try {
      clone = super.clone();
    } catch (CloneNotSupportedException ex) {
      // Since KeyModule extends Cloneable, Object.clone does not throw here.
      clone = null;
    }
    return clone;
  }

  /**
   * @see iaik.server.modules.keys.KeyModule#getPrivateKeyEntryIDs()
   */
  public Set getPrivateKeyEntryIDs() {
    // The key set is copied first, so the caller gets a snapshot that later changes to the table
    // do not affect.
    return Collections.unmodifiableSet(new HashSet(idToPrivateKeyEntryTable_.keySet()));
  }

  /**
   * @see iaik.server.modules.keys.KeyModule#getPrivateKeyEntry(iaik.server.modules.keys.KeyEntryID)
   */
  public PrivateKeyEntry getPrivateKeyEntry(KeyEntryID id) throws UnknownKeyException {
    return getPrivateKeyEntryJCA(id);
  }

  /**
   * Selects the first of the given key entries (in the set's order) that this module holds and
   * whose certificate chain the filter accepts.
   *
   * @see iaik.server.modules.keys.KeyModule#selectPrivateKeyEntryID(java.util.Set, iaik.server.modules.keys.CertificateFilter)
   */
  public KeyEntryID selectPrivateKeyEntryID(Set keyIDs, CertificateFilter certificateFilter)
    throws UnknownKeyException, UnavailableKeyException {
    // This flag tells apart "no given key is held here" from "held keys were all rejected by the
    // filter", which lead to different exceptions.
    boolean knownKeyFound = false;
    // The set's iteration order decides which key wins when the filter accepts several, and a
    // HashSet gives no fixed order.
    Iterator keyIDIterator = keyIDs.iterator();
    while (keyIDIterator.hasNext()) {
      Object keyID = keyIDIterator.next();
      // IDs of other modules find no entry and are skipped; the filter is consulted only for keys
      // held here.
      PrivateKeyEntry entry = (PrivateKeyEntry) idToPrivateKeyEntryTable_.get(keyID);
      if (entry != null) {
        knownKeyFound = true;
        if (certificateFilter.accept(entry.getCertificateChain())) {
          if (log_ != null) {
            log_.debug(transactionId_, "Selected key: " + keyID, null);
          }
          return (KeyEntryID) keyID;
        }
      }
    }
    // For example, IDs {A, B} where neither is held, or an empty set, give UnknownKeyException; if
    // A is held but its chain is rejected, UnavailableKeyException follows.
    if (!knownKeyFound) {
      throw new UnknownKeyException("None of the given keys is held by this key module.", null,
        getClass().getName() + ":1");
    }
    throw new UnavailableKeyException("The certificate filter accepts none of the given keys.",
      null, getClass().getName() + ":2");
  }

  /**
   * @see iaik.server.modules.keys.KeyModule#getSupportedSignatureAlgorithms(iaik.server.modules.keys.KeyEntryID)
   */
  public Set getSupportedSignatureAlgorithms(KeyEntryID signatureKeyEntryID)
    throws UnknownKeyException {
    // The raw flag picks which name mapping getInitializedSignatureEngine uses.
    return getSupportedAlgorithms(signatureKeyEntryID, SignatureAlgorithms.ALL, false);
  }

  /**
   * @see iaik.server.modules.keys.KeyModule#getSupportedRawSignatureAlgorithms(iaik.server.modules.keys.KeyEntryID)
   */
  public Set getSupportedRawSignatureAlgorithms(KeyEntryID signatureKeyEntryID)
    throws UnknownKeyException {
    return getSupportedAlgorithms(signatureKeyEntryID, RawSignatureAlgorithms.ALL, true);
  }

  /**
   * @see iaik.server.modules.keys.KeyModule#getInputStreamSignEngine(java.io.InputStream, iaik.server.modules.keys.KeyEntryID, java.lang.String)
   */
  public InputStreamSignEngine getInputStreamSignEngine(InputStream data,
    KeyEntryID signatureKeyEntryID, String algorithmName)
    throws AlgorithmUnavailableException, UnknownKeyException, InvalidKeyException {
    // The engine is found and initialized before the stream is wrapped, so algorithm and key
    // errors surface before any data is read.
    Signature signatureEngine = getInitializedSignatureEngine(signatureKeyEntryID,
      algorithmName, false);
    return new InputStreamSignEngineJCA(data, signatureEngine, log_, transactionId_);
  }

  /**
   * @see iaik.server.modules.keys.KeyModule#getOutputStreamSignEngine(java.io.OutputStream, iaik.server.modules.keys.KeyEntryID, java.lang.String)
   */
  public OutputStreamSignEngine getOutputStreamSignEngine(OutputStream data,
    KeyEntryID signatureKeyEntryID, String algorithmName)
    throws AlgorithmUnavailableException, UnknownKeyException, InvalidKeyException {
    Signature signatureEngine = getInitializedSignatureEngine(signatureKeyEntryID,
      algorithmName, false);
    return new OutputStreamSignEngineJCA(data, signatureEngine, log_, transactionId_);
  }

  /**
   * @see iaik.server.modules.keys.KeyModule#createSignatureValue(byte[], iaik.server.modules.keys.KeyEntryID, java.lang.String)
   */
  public byte[] createSignatureValue(byte[] data, KeyEntryID signatureKeyEntryID,
    String algorithmName) throws AlgorithmUnavailableException, UnknownKeyException,
    InvalidKeyException, SignatureValueCreationException {
    // Each call gets a freshly initialized engine, so one-shot signing never carries data over
    // from an earlier call.
    return sign(getInitializedSignatureEngine(signatureKeyEntryID, algorithmName, false), data);
  }

  /**
   * @see iaik.server.modules.keys.KeyModule#createRawSignatureValue(byte[], iaik.server.modules.keys.KeyEntryID, java.lang.String)
   */
  public byte[] createRawSignatureValue(byte[] preparedHash, KeyEntryID signatureKeyEntryID,
    String algorithmName) throws AlgorithmUnavailableException, UnknownKeyException,
    InvalidKeyException, SignatureValueCreationException {
    // The prepared hash is passed as data to the raw engine, which signs it without hashing again.
    return sign(getInitializedSignatureEngine(signatureKeyEntryID, algorithmName, true),
      preparedHash);
  }

  /**
   * Returns a key entry of this module.
   *
   * @param id The ID of the key entry.
   * @return The key entry.
   * @throws UnknownKeyException if this module holds no such key entry.
   */
  protected PrivateKeyEntryJCAImplementation getPrivateKeyEntryJCA(KeyEntryID id)
    throws UnknownKeyException {
    // Subclasses must store only PrivateKeyEntryJCAImplementation values, or this cast fails.
    PrivateKeyEntryJCAImplementation entry =
      (PrivateKeyEntryJCAImplementation) idToPrivateKeyEntryTable_.get(id);
    if (entry == null) {
      throw new UnknownKeyException("No key entry with ID: " + id, null,
        getClass().getName() + ":3");
    }
    return entry;
  }

  /**
   * Returns the algorithms of the given set that a signature engine can be set up for with the
   * given key.
   */
  protected Set getSupportedAlgorithms(KeyEntryID id, Set algorithmNames, boolean raw)
    throws UnknownKeyException {
    // This call is made only for its exception: an unknown ID throws UnknownKeyException instead
    // of giving an empty set.
    getPrivateKeyEntryJCA(id);
    Set supported = new HashSet();
    Iterator names = algorithmNames.iterator();
    while (names.hasNext()) {
      String name = (String) names.next();
      try {
        // Each name is probed by building and initializing an engine, so the cost grows with the
        // number of names times the number of providers.
        getInitializedSignatureEngine(id, name, raw);
        supported.add(name);
      } catch (AlgorithmUnavailableException ex) {
        // not supported
      } catch (InvalidKeyException ex) {
        // not supported for this key
      }
    }
    // Names that are unknown, offered by no provider, or whose engines all reject the key are left
    // out; a key matching no algorithm gives an empty set.
    return Collections.unmodifiableSet(supported);
  }

  /**
   * Returns a signature engine initialized for signing with the given key. The providers of
   * {@link #jcaProviders_} are asked first, then the installed providers.
   *
   * @param id The ID of the key entry.
   * @param algorithmName A signature (or raw signature) algorithm name.
   * @param raw Whether the name is a raw signature algorithm name.
   * @return The initialized engine.
   * @throws AlgorithmUnavailableException if the algorithm is unknown or no provider offers it.
   * @throws UnknownKeyException if this module holds no such key entry.
   * @throws InvalidKeyException if no engine accepts the key.
   */
  protected Signature getInitializedSignatureEngine(KeyEntryID id, String algorithmName,
    boolean raw) throws AlgorithmUnavailableException, UnknownKeyException, InvalidKeyException {
    // The key is looked up first, so an unknown ID fails with UnknownKeyException before the
    // algorithm name is checked.
    PrivateKey privateKey = getPrivateKeyEntryJCA(id).getJcaPrivateKey();
    // A null from Util means the name is not a known signature or raw signature algorithm name.
    String jcaName = raw ? Util.getJCAStandardRawSignatureName(algorithmName)
      : Util.getJCAStandardSignatureName(algorithmName);
    if (jcaName == null) {
      throw new AlgorithmUnavailableException("The requested signature algorithm is unknown: "
        + algorithmName, null, getClass().getName() + ":4");
    }

    // One candidate is collected per configured provider that offers the algorithm, in list order.
    List engines = new LinkedList();
    Iterator providers = jcaProviders_.iterator();
    while (providers.hasNext()) {
      try {
        engines.add(Signature.getInstance(jcaName, (Provider) providers.next()));
      } catch (GeneralSecurityException ex) {
        // this provider does not offer the algorithm
      }
    }
    try {
      // Without a provider argument, JCA picks the most preferred installed provider offering the
      // algorithm, which may be one already tried above.
      engines.add(Signature.getInstance(jcaName));
    } catch (GeneralSecurityException ex) {
      // no installed provider offers the algorithm
    }
    // For example, with two configured providers and no installed provider offering the algorithm,
    // the list stays empty and this exception is thrown.
    if (engines.isEmpty()) {
      throw new AlgorithmUnavailableException("The requested signature algorithm is "
        + "unavailable: " + algorithmName, null, getClass().getName() + ":5");
    }

    // Candidates are tried in order and the first that accepts the key wins, so a provider that
    // cannot handle this key type falls through to the next.
    java.security.InvalidKeyException lastException = null;
    Iterator engineIterator = engines.iterator();
    while (engineIterator.hasNext()) {
      Signature signatureEngine = (Signature) engineIterator.next();
      try {
        signatureEngine.initSign(privateKey);
        return signatureEngine;
      } catch (java.security.InvalidKeyException ex) {
        lastException = ex;
      }
    }
    // All candidates rejected the key; only the last provider's exception is kept as the cause.
    throw new InvalidKeyException("The key " + id + " cannot be used with " + algorithmName,
      lastException, getClass().getName() + ":6");
  }

  /**
   * Signs the data with the initialized engine.
   */
  protected byte[] sign(Signature signatureEngine, byte[] data)
    throws SignatureValueCreationException {
    try {
      // sign resets the engine after signing, so the same engine could sign again only after new
      // update calls.
      signatureEngine.update(data);
      byte[] signatureValue = signatureEngine.sign();
      if (log_ != null) {
        log_.debug(transactionId_, "Created " + signatureEngine.getAlgorithm()
          + " signature value.", null);
      }
      return signatureValue;
    } catch (SignatureException ex) {
      if (log_ != null) {
        log_.error(transactionId_, "Error creating signature value.", ex);
      }
      // The cause's message is appended so the reason is visible without unwrapping.
      throw new SignatureValueCreationException("Error creating signature value: "
        + ex.getMessage(), ex, getClass().getName() + ":7");
    }
  }
}
