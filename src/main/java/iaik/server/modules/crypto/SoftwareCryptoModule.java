/*
 * Crypto module that maps the module's algorithm names to JCA names through Util and asks the
 * installed providers for a new engine on each call. All three factories follow the same steps:
 * reject null, map the name, then call getInstance. An unmapped name and a provider failure both
 * become AlgorithmUnavailableException, with distinct identifier suffixes :1 to :6. Keys go to the
 * engines unchanged.
 */
package iaik.server.modules.crypto;

import iaik.logging.Log;
import iaik.logging.TransactionId;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;

/**
 * Crypto module computing in software with the installed JCA providers.
 */
class SoftwareCryptoModule extends JCACryptoModule {

  /**
   * Creates a new SoftwareCryptoModule.
   *
   * @param log The log; <code>null</code> disables logging.
   * @param transactionId The initial transaction ID.
   * @param configuration The configuration; the module reads nothing from it.
   */
  protected SoftwareCryptoModule(Log log, TransactionId transactionId,
    SoftwareCryptoModuleConfiguration configuration) {
    super(log, transactionId);
  }

  /**
   * @see iaik.server.modules.crypto.JCACryptoModule#getSignatureEngine(java.lang.String)
   */
  protected Signature getSignatureEngine(String algorithmName)
    throws AlgorithmUnavailableException {
    // Null is refused before the mapping, so it surfaces as a NullPointerException, which
    // getAvailableAlgorithms does not catch, instead of as an unknown algorithm.
    if (algorithmName == null) {
      throw new NullPointerException("Argument \"algorithmName\" must not be null.");
    }
    String jcaName = Util.getJCAStandardSignatureName(algorithmName);
    // A null mapping means the name is not a known signature algorithm; no cause is attached
    // because no JCA call was made.
    if (jcaName == null) {
      throw new AlgorithmUnavailableException("The requested signature algorithm is unknown: "
        + algorithmName, null, getClass().getName() + ":1");
    }
    try {
      // getInstance searches providers in their installed order. A failure becomes
      // AlgorithmUnavailableException with the original as its cause, so getAvailableAlgorithms
      // leaves the name out.
      return Signature.getInstance(jcaName);
    } catch (GeneralSecurityException ex) {
      throw new AlgorithmUnavailableException("The requested signature algorithm is "
        + "unavailable: " + algorithmName, ex, getClass().getName() + ":2");
    }
  }

  /**
   * @see iaik.server.modules.crypto.JCACryptoModule#getRawSignatureEngine(java.lang.String)
   */
  protected Signature getRawSignatureEngine(String algorithmName)
    throws AlgorithmUnavailableException {
    if (algorithmName == null) {
      throw new NullPointerException("Argument \"algorithmName\" must not be null.");
    }
    // Raw names come from the table in Util, so only the names that table maps can be found.
    String jcaName = Util.getJCAStandardRawSignatureName(algorithmName);
    if (jcaName == null) {
      throw new AlgorithmUnavailableException("The requested raw signature algorithm is "
        + "unknown: " + algorithmName, null, getClass().getName() + ":3");
    }
    try {
      return Signature.getInstance(jcaName);
    } catch (GeneralSecurityException ex) {
      throw new AlgorithmUnavailableException("The requested raw signature algorithm is "
        + "unavailable: " + algorithmName, ex, getClass().getName() + ":4");
    }
  }

  /**
   * @see iaik.server.modules.crypto.JCACryptoModule#getMessageDigestEngine(java.lang.String)
   */
  protected MessageDigest getMessageDigestEngine(String algorithmName)
    throws AlgorithmUnavailableException {
    if (algorithmName == null) {
      throw new NullPointerException("Argument \"algorithmName\" must not be null.");
    }
    String jcaName = Util.getJCAStandardHashName(algorithmName);
    if (jcaName == null) {
      throw new AlgorithmUnavailableException("The requested hash algorithm is unknown: "
        + algorithmName, null, getClass().getName() + ":5");
    }
    try {
      return MessageDigest.getInstance(jcaName);
    } catch (GeneralSecurityException ex) {
      throw new AlgorithmUnavailableException("The requested hash algorithm is unavailable: "
        + algorithmName, ex, getClass().getName() + ":6");
    }
  }

  /**
   * The installed providers take the keys as they are.
   *
   * @see iaik.server.modules.crypto.JCACryptoModule#translateKey(java.security.PublicKey)
   */
  protected PublicKey translateKey(PublicKey publicKey) {
    return publicKey;
  }
}
