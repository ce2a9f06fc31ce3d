/*
 * Builds one child key module per configuration entry and routes each key-entry call to the first
 * child whose entry IDs contain the given ID. Selection asks the children in order and takes the
 * first answer, while the ID set is the union of all the children's sets. The log and transaction
 * ID are pushed down to the children when changed. Cloning copies the children, so each composite
 * owns its own tree.
 */
package iaik.server.modules.keys;

import iaik.logging.Log;
import iaik.logging.TransactionId;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Composite key module containing child key modules. Every call concerning a key entry goes to
 * the child holding it.
 */
class CompositeKeyModule extends TransactionLogger implements KeyModule {

  /**
   * The child key modules, in the order of their configurations.
   */
  protected List childKeyModules_;

  /**
   * Creates a new CompositeKeyModule.
   *
   * @param log The log; <code>null</code> disables logging.
   * @param transactionId The initial transaction ID.
   * @param configuration The configurations of the child modules.
   * @throws ConfigurationException if a child module cannot be set up or its configuration is
   *           of an unknown type.
   */
  protected CompositeKeyModule(Log log, TransactionId transactionId,
    CompositeKeyModuleConfiguration configuration) throws ConfigurationException {
    // The superclass call comes first so that log_ is set before the loop may need it to report an
    // error.
    super(log, transactionId);
    List childConfigurations = configuration.getModuleConfigurations();
    childKeyModules_ = new ArrayList(childConfigurations.size());
    Iterator iterator = childConfigurations.iterator();
    while (iterator.hasNext()) {
      Object childConfiguration = iterator.next();
      KeyModule module;
      // Dispatch is by configuration type; a nested composite configuration builds a nested
      // CompositeKeyModule recursively, so composites may nest to any depth.
      if (childConfiguration instanceof SoftwareKeyModuleConfiguration) {
        module = new SoftwareKeyModule(log, transactionId,
          (SoftwareKeyModuleConfiguration) childConfiguration);
      } else if (childConfiguration instanceof CompositeKeyModuleConfiguration) {
        module = new CompositeKeyModule(log, transactionId,
          (CompositeKeyModuleConfiguration) childConfiguration);
      } else {
        // An unknown type aborts construction, and children already built for earlier entries are
        // dropped along with the unfinished object.
        String message = "Unsupported key module configuration: " + childConfiguration;
        if (log_ != null) {
          log_.error(transactionId, message, null);
        }
        throw new ConfigurationException(message, null, getClass().getName() + ":1");
      }
      childKeyModules_.add(module);
    }
  }

  /**
   * @see java.lang.Object#clone()
   */
  public Object clone() {
    CompositeKeyModule clone;
    try {
      clone = (CompositeKeyModule) super.clone();
      // A new list of cloned children is built, so setLog or setTransactionId on the clone cannot
      // reach the original's children; super.clone alone would share the list.
      clone.childKeyModules_ = new ArrayList(childKeyModules_.size());
      Iterator iterator = childKeyModules_.iterator();
      while (iterator.hasNext()) {
        clone.childKeyModules_.add(((KeyModule) iterator.next()).clone());
      }
    } catch (CloneNotSupportedException ex) {
      // This is reached only if super.clone throws, and the caller then gets null.
      clone = null;
    }
    return clone;
  }

  /**
   * @see iaik.server.modules.keys.TransactionLogger#setLog(iaik.logging.Log)
   */
  public void setLog(Log log) {
    super.setLog(log);
    Iterator iterator = childKeyModules_.iterator();
    while (iterator.hasNext()) {
      Object childModule = iterator.next();
      // Only children that are TransactionLogger instances receive the log, since setLog is not
      // called through KeyModule. setTransactionId below reaches every child through KeyModule.
      if (childModule instanceof TransactionLogger) {
        ((TransactionLogger) childModule).setLog(log);
      }
    }
  }

  /**
   * @see iaik.server.modules.keys.TransactionLogger#setTransactionId(iaik.logging.TransactionId)
   */
  public void setTransactionId(TransactionId transactionId) {
    super.setTransactionId(transactionId);
    Iterator iterator = childKeyModules_.iterator();
    while (iterator.hasNext()) {
      ((KeyModule) iterator.next()).setTransactionId(transactionId);
    }
  }

  /**
   * @see iaik.server.modules.keys.KeyModule#getPrivateKeyEntryIDs()
   */
  public Set getPrivateKeyEntryIDs() {
    // The union is taken with a HashSet, so an ID held by two children appears once; the returned
    // view cannot be modified.
    Set keyIDs = new HashSet();
    Iterator iterator = childKeyModules_.iterator();
    while (iterator.hasNext()) {
      keyIDs.addAll(((KeyModule) iterator.next()).getPrivateKeyEntryIDs());
    }
    return Collections.unmodifiableSet(keyIDs);
  }

  /**
   * Asks the children in their order; the first selection wins.
   *
   * @see iaik.server.modules.keys.KeyModule#selectPrivateKeyEntryID(java.util.Set, iaik.server.modules.keys.CertificateFilter)
   */
  public KeyEntryID selectPrivateKeyEntryID(Set keyIDs, CertificateFilter certificateFilter)
    throws UnknownKeyException, UnavailableKeyException {
    // The last UnavailableKeyException seen is kept, and it wins over UnknownKeyException only if
    // no child succeeds. For example, children A (unknown), B (unavailable) and C (selects) return
    // C's ID, while A (unavailable) and B (unknown) rethrow A's exception.
    UnavailableKeyException unavailableKeyException = null;
    Iterator iterator = childKeyModules_.iterator();
    while (iterator.hasNext()) {
      try {
        // A child returning at all ends the search, so later children are not asked even if they
        // hold the same keys.
        return ((KeyModule) iterator.next()).selectPrivateKeyEntryID(keyIDs, certificateFilter);
      } catch (UnknownKeyException ex) {
        // the child holds none of the keys
      } catch (UnavailableKeyException ex) {
        unavailableKeyException = ex;
      }
    }
    if (unavailableKeyException != null) {
      throw unavailableKeyException;
    }
    // This is reached when the list is empty or every child threw UnknownKeyException.
    throw new UnknownKeyException("None of the given keys is held by a key module.", null,
      getClass().getName() + ":2");
  }

  /**
   * @see iaik.server.modules.keys.KeyModule#getPrivateKeyEntry(iaik.server.modules.keys.KeyEntryID)
   */
  public PrivateKeyEntry getPrivateKeyEntry(KeyEntryID id) throws UnknownKeyException {
    // Lookup and call are two steps: the child is found by its ID set, then asked for the entry.
    // The same pattern serves every method below.
    return getChildKeyModule(id).getPrivateKeyEntry(id);
  }

  /**
   * @see iaik.server.modules.keys.KeyModule#getSupportedSignatureAlgorithms(iaik.server.modules.keys.KeyEntryID)
   */
  public Set getSupportedSignatureAlgorithms(KeyEntryID signatureKeyEntryID)
    throws UnknownKeyException {
    return getChildKeyModule(signatureKeyEntryID).getSupportedSignatureAlgorithms(
      signatureKeyEntryID);
  }

  /**
   * @see iaik.server.modules.keys.KeyModule#getSupportedRawSignatureAlgorithms(iaik.server.modules.keys.KeyEntryID)
   */
  public Set getSupportedRawSignatureAlgorithms(KeyEntryID signatureKeyEntryID)
    throws UnknownKeyException {
    return getChildKeyModule(signatureKeyEntryID).getSupportedRawSignatureAlgorithms(
      signatureKeyEntryID);
  }

  /**
   * @see iaik.server.modules.keys.KeyModule#getInputStreamSignEngine(java.io.InputStream, iaik.server.modules.keys.KeyEntryID, java.lang.String)
   */
  public InputStreamSignEngine getInputStreamSignEngine(InputStream data,
    KeyEntryID signatureKeyEntryID, String algorithmName)
    throws AlgorithmUnavailableException, UnknownKeyException, InvalidKeyException {
    return getChildKeyModule(signatureKeyEntryID).getInputStreamSignEngine(data,
      signatureKeyEntryID, algorithmName);
  }

  /**
   * @see iaik.server.modules.keys.KeyModule#getOutputStreamSignEngine(java.io.OutputStream, iaik.server.modules.keys.KeyEntryID, java.lang.String)
   */
  public OutputStreamSignEngine getOutputStreamSignEngine(OutputStream data,
    KeyEntryID signatureKeyEntryID, String algorithmName)
    throws AlgorithmUnavailableException, UnknownKeyException, InvalidKeyException {
    return getChildKeyModule(signatureKeyEntryID).getOutputStreamSignEngine(data,
      signatureKeyEntryID, algorithmName);
  }

  /**
   * @see iaik.server.modules.keys.KeyModule#createSignatureValue(byte[], iaik.server.modules.keys.KeyEntryID, java.lang.String)
   */
  public byte[] createSignatureValue(byte[] data, KeyEntryID signatureKeyEntryID,
    String algorithmName) throws AlgorithmUnavailableException, UnknownKeyException,
    InvalidKeyException, SignatureValueCreationException {
    return getChildKeyModule(signatureKeyEntryID).createSignatureValue(data,
      signatureKeyEntryID, algorithmName);
  }

  /**
   * @see iaik.server.modules.keys.KeyModule#createRawSignatureValue(byte[], iaik.server.modules.keys.KeyEntryID, java.lang.String)
   */
  public byte[] createRawSignatureValue(byte[] preparedHash, KeyEntryID signatureKeyEntryID,
    String algorithmName) throws AlgorithmUnavailableException, UnknownKeyException,
    InvalidKeyException, SignatureValueCreationException {
    return getChildKeyModule(signatureKeyEntryID).createRawSignatureValue(preparedHash,
      signatureKeyEntryID, algorithmName);
  }

  /**
   * Returns the child module holding the given key entry.
   *
   * @param id The ID of the key entry.
   * @return The child module.
   * @throws UnknownKeyException if no child holds the key entry.
   */
  protected KeyModule getChildKeyModule(KeyEntryID id) throws UnknownKeyException {
    // Children are scanned in configuration order and the first whose ID set contains id wins, so
    // an ID held by two children always goes to the earlier one. Each call asks every scanned
    // child for its ID set, which for a nested composite builds a fresh union.
    Iterator iterator = childKeyModules_.iterator();
    while (iterator.hasNext()) {
      KeyModule childModule = (KeyModule) iterator.next();
      if (childModule.getPrivateKeyEntryIDs().contains(id)) {
        return childModule;
      }
    }
    // UnknownKeyException is the only failure here, and no child method is called in that case.
    throw new UnknownKeyException("No key module holds the key entry with ID: " + id, null,
      getClass().getName() + ":3");
  }
}
