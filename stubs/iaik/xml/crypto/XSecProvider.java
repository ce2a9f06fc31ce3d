// Stand-in for the outside package iaik.xml.crypto, written from this project's calls; it hands the
// "DOM" XMLSignatureFactory, KeyInfoFactory and the transforms on to the JDK's own XML signature
// provider (javax.xml.crypto.dsig) and keeps the delegation providers registered for algorithms.
package iaik.xml.crypto;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;
import java.util.HashMap;
import java.util.Map;

/**
 * A JCA provider offering the "DOM" XML signature mechanism. Every service is that of the JDK's
 * own XML signature provider. Besides, it keeps which JCA provider does the work of an algorithm
 * (given by its URI) for a purpose: the delegation providers.
 */
public class XSecProvider extends Provider {

  private static final long serialVersionUID = 1L;

  /**
   * The purpose a delegation provider is registered for.
   */
  public static abstract class Purpose {

    private final String name_;

    protected Purpose(String name) {
      name_ = name;
    }

    public String toString() {
      return name_;
    }

    /**
     * Purposes of a signature algorithm: creating or verifying signature values.
     */
    public static final class SignaturePurpose extends Purpose {

      /** Creating signature values. */
      public static final SignaturePurpose SIGN = new SignaturePurpose("sign");

      /** Verifying signature values. */
      public static final SignaturePurpose VERIFY = new SignaturePurpose("verify");

      private SignaturePurpose(String name) {
        super(name);
      }
    }
  }

  /** The delegation providers, keyed by type, algorithm URI and purpose. */
  private static final Map delegationProviders_ = new HashMap();

  /**
   * Registers the provider that does the work of the given algorithm.
   * 
   * @param type
   *          the JCA engine type, e.g. "Signature" or "MessageDigest"
   * @param algorithmURI
   *          the algorithm URI
   * @param provider
   *          the provider
   * @param purpose
   *          the purpose, or <code>null</code> for every purpose
   */
  public static void setDelegationProvider(String type, String algorithmURI, Provider provider,
      Purpose purpose) {
    synchronized (delegationProviders_) {
      delegationProviders_.put(key(type, algorithmURI, purpose), provider);
    }
  }

  /**
   * Returns the provider registered for the given algorithm and purpose; one registered for
   * every purpose serves too.
   * 
   * @param type
   *          the JCA engine type
   * @param algorithmURI
   *          the algorithm URI
   * @param purpose
   *          the purpose, may be <code>null</code>
   * @return the provider, or <code>null</code> if none is registered
   */
  public static Provider getDelegationProvider(String type, String algorithmURI, Purpose purpose) {
    synchronized (delegationProviders_) {
      Provider provider = (Provider) delegationProviders_.get(key(type, algorithmURI, purpose));
      if (provider == null && purpose != null) {
        provider = (Provider) delegationProviders_.get(key(type, algorithmURI, null));
      }
      return provider;
    }
  }

  private static String key(String type, String algorithmURI, Purpose purpose) {
    return type + "|" + algorithmURI + "|" + purpose;
  }

  /**
   * A service of the JDK's XML signature provider, offered by this provider.
   */
  private static final class DelegatingService extends Service {

    private final Service target_;

    DelegatingService(Provider provider, Service target) {
      super(provider, target.getType(), target.getAlgorithm(), target.getClassName(), null,
          mechanismAttribute(target));
      target_ = target;
    }

    private static Map mechanismAttribute(Service target) {
      String mechanismType = target.getAttribute("MechanismType");
      if (mechanismType == null) {
        return null;
      }
      Map attributes = new HashMap();
      attributes.put("MechanismType", mechanismType);
      return attributes;
    }

    public Object newInstance(Object constructorParameter) throws NoSuchAlgorithmException {
      return target_.newInstance(constructorParameter);
    }
  }

  /**
   * Creates the provider with the services of the JDK's XML signature provider.
   */
  public XSecProvider() {
    super("XSec", "1.0", "DOM XML signature mechanism on the JDK's XML signature provider");
    for (Service service : Security.getProvider("XMLDSig").getServices()) {
      putService(new DelegatingService(this, service));
    }
  }
}
