// Stand-in for the outside package iaik.x509, written from this project's calls.
package iaik.x509;

import iaik.asn1.ObjectID;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The registry of the classes implementing X.509 extensions, by object identifier.
 */
public class X509Extensions {

  private static final Map<ObjectID, Class<?>> implementations_ =
      new ConcurrentHashMap<ObjectID, Class<?>>();

  private X509Extensions() {
  }

  /**
   * Registers the class implementing the extension with the given object identifier, replacing
   * an earlier registration.
   */
  public static void register(ObjectID oid, Class<?> implementation) {
    implementations_.put(oid, implementation);
  }
}
