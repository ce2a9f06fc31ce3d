package iaik.server.modules.xml;

import iaik.logging.Log;
import iaik.logging.TransactionId;
import iaik.server.modules.xml.crypto.DelegationProviderRegistry;
import iaik.server.modules.xml.crypto.MOAProvider;
import iaik.server.modules.xml.crypto.alg.Algorithms;
import iaik.xml.crypto.XSecProvider;

import java.util.HashSet;
import java.util.Set;

import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;

/**
 * This class provides access to the XMLSignatureFactory and the KeyInfoFactory. The creation 
 * uses an instance of the XSecProvider and the MOAProvider. 
 */ 
public class MOAXSecProvider {

  /**
   * Null until init has run; read them through the getters only.
   */
  private static XMLSignatureFactory xmlSignatureFactory_;
  private static KeyInfoFactory keyInfoFactory_;

  /** Indicates if the factories have been initialized. */
  private static volatile boolean initialized_ = false;
  
  /** 
   * Initializes the factories. 
   * 
   * @param logger the logger
   * @param tid the transaction ID
   */
  public static synchronized void init(Log logger, TransactionId tid) {
    //register the MOA security provider
    MOAProvider moaProvider = new MOAProvider();
    // Signing and verification are registered separately for the same algorithm set.
    DelegationProviderRegistry.registerDelegationProvider(
            "Signature", Algorithms.SIGNATURE_ALL, moaProvider, XSecProvider.Purpose.SignaturePurpose.SIGN, logger, tid);
    DelegationProviderRegistry.registerDelegationProvider(
            "Signature", Algorithms.SIGNATURE_ALL, moaProvider, XSecProvider.Purpose.SignaturePurpose.VERIFY, logger, tid);

    DelegationProviderRegistry.registerDelegationProvider(
            "MessageDigest", Algorithms.DIGEST_ALL, moaProvider, null, logger, tid);

    // RSA-PSS is also registered for AlgorithmParameters, since that algorithm carries parameters.
    Set pssAlgorithmURIs = new HashSet(1);
    pssAlgorithmURIs.add(SignatureAlgorithmAdapter.ALGORITHM_URI_RSA_SSA_PSS);
    //RSA-PSS support
    DelegationProviderRegistry.registerDelegationProvider(
            "Signature", pssAlgorithmURIs, moaProvider, null, logger, tid);

    DelegationProviderRegistry.registerDelegationProvider(
            "AlgorithmParameters", pssAlgorithmURIs, moaProvider, null, logger, tid);
    
    XSecProvider provider = new XSecProvider();
    xmlSignatureFactory_ =
      XMLSignatureFactory.getInstance("DOM", provider);
    keyInfoFactory_ = KeyInfoFactory.getInstance("DOM", provider);
    
    // Set last, so if any registration or factory lookup throws, the flag stays false and the next
    // getter runs init again.
    initialized_ = true;
  }
  
  /**
   * Returns the XMLSignatureFactory.
   * 
   * @return the XMLSignatureFactory
   */
  public static XMLSignatureFactory getXMLSignatureFactory() {
    // Lazy initialization passes a null logger and null transaction ID to the registry.
    if (!initialized_) {
      init(null, null);
    }
    
    return xmlSignatureFactory_;
  } 
  
  /**
   * Returns the KeyInfoFactory.
   * 
   * @return the KeyInfoFactory
   */
  public static KeyInfoFactory getKeyInfoFactory() {
    if (!initialized_) {
      init(null, null);
    }
    
    return keyInfoFactory_;
  }
}
