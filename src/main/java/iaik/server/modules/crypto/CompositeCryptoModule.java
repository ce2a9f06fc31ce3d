/*
 * Builds one crypto module per software or hardware child configuration and sends each hash,
 * signature or raw signature request to the first child, in configuration order, whose
 * supported-algorithm set contains the requested name. Argument checks run before that lookup, and
 * a request no child supports ends in AlgorithmUnavailableException. The union of the children's
 * algorithm sets is computed lazily per category and cached as an unmodifiable set. Log and
 * transaction ID changes are passed on to children that are TransactionLoggers, and cloning fills
 * the clone with clones of each child.
 */
package iaik.server.modules.crypto;

import iaik.logging.Log;
import iaik.logging.TransactionId;
import iaik.server.modules.algorithms.HashAlgorithms;
import iaik.server.modules.algorithms.RawSignatureAlgorithms;
import iaik.server.modules.algorithms.SignatureAlgorithms;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Composite crypto module containing child crypto modules. This implementation
 * decides which of the containing child crypto modules is used to perform
 * particular tasks such as hashing or signature verification.
 */
class CompositeCryptoModule
extends TransactionLogger
implements CryptoModule
{
  /**
   * The list of child crypto modules.
   */
  protected List childCryptoModules_;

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
   * Creates an instance of this composite crypto module implementation.
   *
   * @param configuration A configuration describing the crypto modules to be
   * contained by this composite module.
   * @param log The logging context. Passing <code>null</code> disables
   * logging.
   * @param transactionId The initial transaction ID used for logging.
   * Passing <code>null</code> disables transaction logging.
   */
  protected CompositeCryptoModule (Log log, TransactionId transactionId,
      CompositeCryptoModuleConfiguration configuration)
  {
    super(log, transactionId);

    // A null configuration is replaced by a default one built from null, and its module list then
    // decides which children exist.
    if (configuration == null)
    {
      configuration = new DefaultCompositeCryptoModuleConfiguration(null);
    }

    List childModuleConfigurations = configuration.getModuleConfigurations();
    // Only a null list is rejected. An empty list gives a module with no children, whose supported
    // sets are all empty and whose every lookup throws AlgorithmUnavailableException.
    if (childModuleConfigurations == null)
    {
      String message = "List of module configurations must not be null.";

      // The message is logged only when a log is present, but the exception is thrown either way.
      if (log_ != null)
      {
        log_.error(transactionId, message, null);
      }

      throw new NullPointerException(message);
    }

    // Sized to the configuration count, but skipped entries can leave the list shorter.
    childCryptoModules_ = new ArrayList(childModuleConfigurations.size());

    Iterator iterator = childModuleConfigurations.iterator();

    while (iterator.hasNext())
    {
      Object childModuleConfiguration = iterator.next();
      CryptoModule module;

      // List order is kept and sets priority: when two children support the same algorithm, the
      // one configured earlier handles the request.
      if (childModuleConfiguration instanceof SoftwareCryptoModuleConfiguration)
      {
        module = new SoftwareCryptoModule(log, transactionId,
            (SoftwareCryptoModuleConfiguration)childModuleConfiguration);
      }
      else if (childModuleConfiguration instanceof
        HardwareCryptoModuleConfiguration)
      {
        module = new HardwareCryptoModule(log, transactionId,
            (HardwareCryptoModuleConfiguration)childModuleConfiguration);
      }
      else
      {
        // Configurations of any other type, and null entries, are dropped without an error.
        continue;
      }

      childCryptoModules_.add(module);
    }
  }

  /**
   * Clones this composite crypto module.
   *
   * @return Copy of this composite crypto module.
   */
  public Object clone ()
  {
    CompositeCryptoModule clone;

    try
    {
      // The child list copied by the superclass is replaced next with a new list of child clones,
      // so the clone and the original do not share child modules.
      clone = (CompositeCryptoModule)super.clone();

      clone.childCryptoModules_ = new ArrayList(childCryptoModules_.size());

      Iterator childModuleIterator = childCryptoModules_.iterator();

      while (childModuleIterator.hasNext())
      {
        CryptoModule childModule = (CryptoModule)childModuleIterator.next();

        clone.childCryptoModules_.add(childModule.clone());
      }
    }
    catch (CloneNotSupportedException ex)
    {
      // If cloning is refused, null is returned instead of an exception, so callers must check the
      // result.
      clone = null;
    }

    return clone;
  }

  /**
   * {@inheritDoc}
   */
  public void setLog (Log log)
  {
    // The composite's own log is set first and then forwarded, but only to children that are
    // TransactionLoggers. Other children keep whatever logging they had.
    super.setLog(log);

    Iterator childModuleIterator = childCryptoModules_.iterator();

    while (childModuleIterator.hasNext())
    {
      CryptoModule childModule = (CryptoModule)childModuleIterator.next();

      if (childModule instanceof TransactionLogger)
      {
        ((TransactionLogger)childModule).setLog(log);
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  public void setTransactionId (TransactionId transactionId)
  {
    // Same forwarding as setLog, so all TransactionLogger children log under the new transaction
    // ID.
    super.setTransactionId(transactionId);

    Iterator childModuleIterator = childCryptoModules_.iterator();

    while (childModuleIterator.hasNext())
    {
      CryptoModule childModule = (CryptoModule)childModuleIterator.next();

      if (childModule instanceof TransactionLogger)
      {
        ((TransactionLogger)childModule).setTransactionId(transactionId);
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  public Set getSupportedHashAlgorithms ()
  {
    // Computed on the first call only, and the cached union is returned from then on, so later
    // changes in a child's algorithms are not reflected. The initial capacity is taken from the
    // size of HashAlgorithms.ALL.
    if (supportedHashAlgorithms_ == null)
    {
      Set supportedAlgorithms = new HashSet(HashAlgorithms.ALL.size());
      Iterator childModulesIterator = childCryptoModules_.iterator();

      while (childModulesIterator.hasNext())
      {
        CryptoModule childModule = (CryptoModule)childModulesIterator.next();
        Set childModuleAlgorithms =
          childModule.getSupportedHashAlgorithms();

        // Set union, so an algorithm offered by several children appears once. For example,
        // children supporting {SHA-1, SHA-256} and {SHA-256} give {SHA-1, SHA-256}.
        supportedAlgorithms.addAll(childModuleAlgorithms);
      }

      // Wrapped as unmodifiable so callers cannot alter the cached set that later calls return.
      supportedHashAlgorithms_ = Collections.unmodifiableSet(supportedAlgorithms);
    }

    return supportedHashAlgorithms_;
  }

  /**
   * {@inheritDoc}
   */
  public Set getSupportedSignatureAlgorithms ()
  {
    // Same lazy caching as the hash set, but built from each child's signature algorithms.
    if (supportedSignatureAlgorithms_ == null)
    {
      Set supportedAlgorithms = new HashSet(SignatureAlgorithms.ALL.size());
      Iterator childModulesIterator = childCryptoModules_.iterator();

      while (childModulesIterator.hasNext())
      {
        CryptoModule childModule = (CryptoModule)childModulesIterator.next();
        Set childModuleAlgorithms =
          childModule.getSupportedSignatureAlgorithms();

        supportedAlgorithms.addAll(childModuleAlgorithms);
      }

      supportedSignatureAlgorithms_ = Collections.unmodifiableSet(supportedAlgorithms);
    }

    return supportedSignatureAlgorithms_;
  }

  /**
   * {@inheritDoc}
   */
  public Set getSupportedRawSignatureAlgorithms ()
  {
    // Same lazy caching, built from each child's raw signature algorithms.
    if (supportedRawSignatureAlgorithms_ == null)
    {
      Set supportedAlgorithms = new HashSet(RawSignatureAlgorithms.ALL.size());
      Iterator childModulesIterator = childCryptoModules_.iterator();

      while (childModulesIterator.hasNext())
      {
        CryptoModule childModule = (CryptoModule)childModulesIterator.next();
        Set childModuleAlgorithms =
          childModule.getSupportedRawSignatureAlgorithms();

        supportedAlgorithms.addAll(childModuleAlgorithms);
      }

      supportedRawSignatureAlgorithms_ =
        Collections.unmodifiableSet(supportedAlgorithms);
    }

    return supportedRawSignatureAlgorithms_;
  }

  /**
   * {@inheritDoc}
   */
  public InputStreamHashEngine getInputStreamHashEngine (InputStream data,
    String algorithmName) throws AlgorithmUnavailableException
  {
    // Null checks run before the lookup, so a missing argument fails with NullPointerException
    // even when the algorithm is also unsupported.
    if (data == null)
    {
      throw new NullPointerException("Argument \"data\" must not be null.");
    }

    if (algorithmName == null)
    {
      throw new NullPointerException("Argument \"algorithmName\" must " +
        "not be null.");
    }

    // The stream goes to the chosen child as it is, and the engine returned is that child's own.
    CryptoModule selectedChildModule =
      getSupportingCryptoModuleForHash(algorithmName);

    return selectedChildModule.getInputStreamHashEngine(data, algorithmName);
  }

  /**
   * {@inheritDoc}
   */
  public OutputStreamHashEngine getOutputStreamHashEngine (OutputStream data,
    String algorithmName) throws AlgorithmUnavailableException
  {
    if (data == null)
    {
      throw new NullPointerException("Argument \"data\" must not be null.");
    }

    if (algorithmName == null)
    {
      throw new NullPointerException("Argument \"algorithmName\" must " +
        "not be null.");
    }

    CryptoModule selectedChildModule =
      getSupportingCryptoModuleForHash(algorithmName);

    return selectedChildModule.getOutputStreamHashEngine(data, algorithmName);
  }

  /**
   * {@inheritDoc}
   */
  public byte[] hash (byte[] data, String algorithmName)
    throws AlgorithmUnavailableException
  {
    // Arguments are passed on unchecked. The lookup uses only the name, so how null is handled
    // depends on the children's sets and on the chosen child's hash method.
    CryptoModule selectedChildModule =
      getSupportingCryptoModuleForHash(algorithmName);

    return selectedChildModule.hash(data, algorithmName);
  }

  /**
   * {@inheritDoc}
   */
  public InputStreamVerifyEngine getInputStreamVerifyEngine (
    InputStream data, PublicKey verificationKey, String algorithmName)
    throws AlgorithmUnavailableException, InvalidKeyException
  {
    if (data == null)
    {
      throw new NullPointerException("Argument \"data\" must not be null.");
    }

    if (verificationKey == null)
    {
      throw new NullPointerException("Argument \"verificationKey\" must not " +
        "be null.");
    }

    if (algorithmName == null)
    {
      throw new NullPointerException("Argument \"algorithmName\" must " +
        "not be null.");
    }

    // The lookup uses the signature-algorithm sets, not the hash sets, so a child that supports an
    // algorithm only for hashing is never picked here.
    CryptoModule selectedChildModule =
      getSupportingCryptoModuleForSignature(algorithmName);

    return selectedChildModule.getInputStreamVerifyEngine(
      data, verificationKey, algorithmName);
  }

  /**
   * {@inheritDoc}
   */
  public OutputStreamVerifyEngine getOutputStreamVerifyEngine (
    OutputStream data, PublicKey verificationKey, String algorithmName)
    throws AlgorithmUnavailableException, InvalidKeyException
  {
    if (data == null)
    {
      throw new NullPointerException("Argument \"data\" must not be null.");
    }

    if (verificationKey == null)
    {
      throw new NullPointerException("Argument \"verificationKey\" must not " +
        "be null.");
    }

    if (algorithmName == null)
    {
      throw new NullPointerException("Argument \"algorithmName\" must " +
        "not be null.");
    }

    // Same routing as the input-stream variant, so both stream directions for one algorithm go to
    // the same child.
    CryptoModule selectedChildModule =
      getSupportingCryptoModuleForSignature(algorithmName);

    return selectedChildModule.getOutputStreamVerifyEngine(
      data, verificationKey, algorithmName);
  }

  /**
   * {@inheritDoc}
   */
  public boolean verifySignatureValue (byte[] data, byte[] signatureValue,
    PublicKey verificationKey, String algorithmName)
    throws AlgorithmUnavailableException, InvalidKeyException
  {
    if (data == null)
    {
      throw new NullPointerException("Argument \"data\" must not be null.");
    }

    if (signatureValue == null)
    {
      throw new NullPointerException("Argument \"signatureValue\" must " +
        "not be null.");
    }

    if (verificationKey == null)
    {
      throw new NullPointerException("Argument \"verificationKey\" must not " +
        "be null.");
    }

    if (algorithmName == null)
    {
      throw new NullPointerException("Argument \"algorithmName\" must " +
        "not be null.");
    }

    // The child's boolean is returned directly. False means the child rejected the signature,
    // while an unsupported algorithm shows up as AlgorithmUnavailableException instead.
    CryptoModule selectedChildModule =
      getSupportingCryptoModuleForSignature(algorithmName);

    return selectedChildModule.verifySignatureValue(
      data, signatureValue, verificationKey, algorithmName);
  }

  /**
   * {@inheritDoc}
   */
  public boolean verifyRawSignatureValue (byte[] preparedHash,
    byte[] signatureValue, PublicKey verificationKey, String algorithmName)
    throws AlgorithmUnavailableException, InvalidKeyException
  {
    if (preparedHash == null)
    {
      throw new NullPointerException("Argument \"preparedHash\" must " +
        "not be null.");
    }

    if (signatureValue == null)
    {
      throw new NullPointerException("Argument \"signatureValue\" must " +
        "not be null.");
    }

    if (verificationKey == null)
    {
      throw new NullPointerException("Argument \"verificationKey\" must not " +
        "be null.");
    }

    if (algorithmName == null)
    {
      throw new NullPointerException("Argument \"algorithmName\" must " +
        "not be null.");
    }

    // Raw verification takes an already prepared hash and uses the raw-signature sets, which are
    // kept apart from the full signature sets.
    CryptoModule selectedChildModule =
      getSupportingCryptoModuleForRawSignature(algorithmName);

    return selectedChildModule.verifyRawSignatureValue(
      preparedHash, signatureValue, verificationKey, algorithmName);
  }

  /**
   * Returns a child crypto module of this crypto module supporting the
   * requested hash algorithm.
   *
   * @param algorithmName The name of the requested hash algorithm.
   *
   * @return A child crypto module of this crypto module supporting the
   * requested hash algorithm.
   *
   * @throws AlgorithmUnavailableException if none of the child crypto
   * modules supports the requested hash algorithm.
   */
  protected CryptoModule getSupportingCryptoModuleForHash (String algorithmName)
    throws AlgorithmUnavailableException
  {
    // Linear search over the children in list order. Each child's own set is asked on every call,
    // not the cached union, because the answer must name a single child.
    CryptoModule selectedChildModule = null;
    Iterator childModulesIterator = childCryptoModules_.iterator();

    while (childModulesIterator.hasNext())
    {
      CryptoModule childModule = (CryptoModule)childModulesIterator.next();
      Set childModuleAlgorithms = childModule.getSupportedHashAlgorithms();

      if (childModuleAlgorithms.contains(algorithmName))
      {
        selectedChildModule = childModule;
        // Stopping at the first match is what gives earlier configurations priority.
        break;
      }
    }

    if (selectedChildModule == null)
    {
      String message =
        "The requested hash algorithm is unavailable: " + algorithmName;

      // The third argument tags the failure with the class name and a suffix per lookup: 1 for
      // hash, 2 for signature and 3 for raw signature.
      throw new AlgorithmUnavailableException(
        message, null, getClass().getName() + ":1");
    }

    return selectedChildModule;
  }

  /**
   * Returns a child crypto module of this crypto module supporting the
   * requested signature algorithm.
   *
   * @param algorithmName The name of the requested signature algorithm.
   *
   * @return A child crypto module of this crypto module supporting the
   * requested signature algorithm.
   *
   * @throws AlgorithmUnavailableException if none of the child crypto
   * modules supports the requested signature algorithm.
   */
  protected CryptoModule getSupportingCryptoModuleForSignature (
    String algorithmName) throws AlgorithmUnavailableException
  {
    CryptoModule selectedChildModule = null;
    Iterator childModulesIterator = childCryptoModules_.iterator();

    while (childModulesIterator.hasNext())
    {
      CryptoModule childModule = (CryptoModule)childModulesIterator.next();
      Set childModuleAlgorithms =
        childModule.getSupportedSignatureAlgorithms();

      // Same first-match rule as the hash lookup, checked against each child's signature
      // algorithms.
      if (childModuleAlgorithms.contains(algorithmName))
      {
        selectedChildModule = childModule;
        break;
      }
    }

    if (selectedChildModule == null)
    {
      String message = "The requested signature algorithm is unavailable: " +
        algorithmName;

      throw new AlgorithmUnavailableException(
        message, null, getClass().getName() + ":2");
    }

    return selectedChildModule;
  }

  /**
   * Returns a child crypto module of this crypto module supporting the
   * requested raw signature algorithm.
   *
   * @param algorithmName The name of the requested raw signature
   * algorithm.
   *
   * @return A child crypto module of this crypto module supporting the
   * requested raw signature algorithm.
   *
   * @throws AlgorithmUnavailableException if none of the child crypto
   * modules supports the requested raw signature algorithm.
   */
  protected CryptoModule getSupportingCryptoModuleForRawSignature (
    String algorithmName) throws AlgorithmUnavailableException
  {
    CryptoModule selectedChildModule = null;
    Iterator childModulesIterator = childCryptoModules_.iterator();

    while (childModulesIterator.hasNext())
    {
      CryptoModule childModule = (CryptoModule)childModulesIterator.next();
      Set childModuleAlgorithms =
        childModule.getSupportedRawSignatureAlgorithms();

      // Same first-match rule, checked against each child's raw signature algorithms.
      if (childModuleAlgorithms.contains(algorithmName))
      {
        selectedChildModule = childModule;
        break;
      }
    }

    if (selectedChildModule == null)
    {
      String message = "The requested raw signature algorithm is " +
        "unavailable: " + algorithmName;

      // Suffix 3 marks a failed raw signature lookup.
      throw new AlgorithmUnavailableException(
        message, null, getClass().getName() + ":3");
    }

    return selectedChildModule;
  }
}
