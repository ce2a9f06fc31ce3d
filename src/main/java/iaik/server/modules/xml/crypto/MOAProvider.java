/*
 * Exposes a JCA provider whose Signature services all route to MOAProxySignature and its
 * subclasses, so signing goes to the key module and verifying to the crypto module. The
 * constructor builds one service per URI in Algorithms.SIGNATURE_ALL, using the name
 * SignatureAlgorithmAdapter gives the URI and the class listed in signatureClasses_. It adds a
 * P1363 variant for each ECDSA name and one RSASSA-PSS service. Every service carries the
 * SupportedKeyClasses attribute, which JCA uses to offer this provider only for the listed key
 * classes.
 */
package iaik.server.modules.xml.crypto;

import iaik.server.modules.xml.SignatureAlgorithmAdapter;
import iaik.server.modules.xml.crypto.alg.Algorithms;
import iaik.server.modules.xml.crypto.alg.signature.MOAECDSAProxySignature;
import iaik.server.modules.xml.crypto.alg.signature.MOAProxySignature;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A JCA provider whose signatures are made by the key module and verified by the crypto module.
 * <p>
 * Its Signature services accept only a {@link MOAPrivateKey} (for signing) and a
 * <code>MOAPublicKey</code> (for verifying), so JCA picks this provider for exactly those keys.
 */
public class MOAProvider extends Provider {

  private static final long serialVersionUID = 1L;

  /** The name of this provider. */
  public static final String NAME = "ServerModules";

  /** The key classes the Signature services accept. */
  protected static final String SUPPORTED_KEY_CLASSES =
      "iaik.server.modules.xml.crypto.MOAPrivateKey|iaik.server.modules.keys.MOAPublicKey";

  /** The package of the signature classes. */
  protected static final String SIGNATURE_PACKAGE = "iaik.server.modules.xml.crypto.alg.signature.";

  /** Signature algorithm names to the simple names of their classes. */
  protected static final Map signatureClasses_ = new HashMap();

  static {
    // Keys are the names getAlgorithmName returns for the URIs of Algorithms.SIGNATURE_ALL, and
    // values are appended to SIGNATURE_PACKAGE. For example, "SHA256withRSA" gives
    // iaik.server.modules.xml.crypto.alg.signature.SHA256withRSAMOAProxySignature.
    signatureClasses_.put("SHA256withRSA", "SHA256withRSAMOAProxySignature");
    signatureClasses_.put("SHA384withRSA", "SHA384withRSAMOAProxySignature");
    signatureClasses_.put("SHA512withRSA", "SHA512withRSAMOAProxySignature");
    signatureClasses_.put("WHIRLPOOLwithRSA", "WhirlpoolWithRSAMOAProxySignature");
    signatureClasses_.put("SHA256withRSAandMGF1", "SHA256withRSAandMGF1MOAProxySignature");
    signatureClasses_.put("SHA384withRSAandMGF1", "SHA384withRSAandMGF1MOAProxySignature");
    signatureClasses_.put("SHA512withRSAandMGF1", "SHA512withRSAandMGF1MOAProxySignature");
    signatureClasses_.put("WHIRLPOOLwithRSAandMGF1", "WHIRLPOOLwithRSAandMGF1MOAProxySignature");
    signatureClasses_.put("SHA256withECDSA", "SHA256withECDSAMOAProxySignature");
    signatureClasses_.put("SHA384withECDSA", "SHA384withECDSAMOAProxySignature");
    signatureClasses_.put("SHA512withECDSA", "SHA512withECDSAMOAProxySignature");
    signatureClasses_.put("WHIRLPOOLwithECDSA", "WhirlpoolWithECDSAMOAProxySignature");
  }

  /**
   * A service creating its engine itself: ECDSA signatures in P1363 format (r and s
   * concatenated), and RSASSA-PSS with parameters.
   */
  private static final class EngineService extends Service {

    private final String engineAlgorithm_;

    EngineService(Provider provider, String algorithm, String className, String engineAlgorithm,
        Map attributes) {
      super(provider, "Signature", algorithm, className, null, attributes);
      engineAlgorithm_ = engineAlgorithm;
    }

    /**
     * Constructs the engine directly so it can pass in the engine algorithm name and, for ECDSA,
     * the P1363 flag, both of which the constructors require as arguments. A service whose class
     * is MOAECDSAProxySignature gets an ECDSA engine in P1363 format. Any other service gets a
     * plain MOAProxySignature with the engine name.
     */
    public Object newInstance(Object constructorParameter) throws NoSuchAlgorithmException {
      if (getClassName().equals(MOAECDSAProxySignature.class.getName())) {
        try {
          return new MOAECDSAProxySignature(engineAlgorithm_, true);
        } catch (Exception e) {
          // A constructor failure surfaces as NoSuchAlgorithmException, the checked exception
          // newInstance may throw.
          throw new NoSuchAlgorithmException(e.getMessage(), e);
        }
      }
      return new MOAProxySignature(engineAlgorithm_);
    }
  }

  /**
   * Creates the provider with a Signature service for every algorithm of
   * {@link Algorithms#SIGNATURE_ALL} (ECDSA also in P1363 format) and RSASSA-PSS.
   */
  public MOAProvider() {
    super(NAME, "1.0", "Signatures by the key module, verification by the crypto module");

    Map keyAttributes = new HashMap();
    keyAttributes.put("SupportedKeyClasses", SUPPORTED_KEY_CLASSES);

    for (Iterator it = Algorithms.SIGNATURE_ALL.iterator(); it.hasNext();) {
      String name = SignatureAlgorithmAdapter.getAlgorithmName((String) it.next());
      String className = SIGNATURE_PACKAGE + signatureClasses_.get(name);
      putService(new Service(this, "Signature", name, className, null, keyAttributes));
      // For example, "SHA256withECDSA" also gets the service "SHA256withECDSAinP1363Format", whose
      // engine runs as SHA256withECDSA but converts values to and from r and s concatenated.
      if (name.endsWith("withECDSA")) {
        putService(new EngineService(this, name + "inP1363Format",
            MOAECDSAProxySignature.class.getName(), name, keyAttributes));
      }
    }
    // RSASSA-PSS takes its digest from PSS parameters, so this engine cannot sign or verify until
    // engineSetParameter has set them.
    putService(new EngineService(this, MOAProxySignature.RSASSA_PSS,
        MOAProxySignature.class.getName(), MOAProxySignature.RSASSA_PSS, keyAttributes));
  }
}
