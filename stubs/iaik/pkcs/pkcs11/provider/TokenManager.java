// Stand-in for the outside package iaik.pkcs.pkcs11.provider, written from this project's calls;
// part of a software emulation of a PKCS#11 token (no device, no native module): the token's
// objects are kept in memory.
package iaik.pkcs.pkcs11.provider;

import iaik.pkcs.pkcs11.provider.keys.IAIKPKCS11PublicKey;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The emulated token of one slot: holds the objects created on it. The project creates only
 * public session objects, which need no login.
 */
public class TokenManager {

  // session objects live as long as their key is used
  private final Set<IAIKPKCS11PublicKey> sessionObjects_ =
      Collections.newSetFromMap(new WeakHashMap<IAIKPKCS11PublicKey, Boolean>());

  TokenManager() {
  }

  /**
   * Stores a new key object on the token.
   */
  synchronized void addObject(IAIKPKCS11PublicKey key) {
    // Held weakly here, so the object is dropped once unreferenced; a real PKCS#11 session object
    // lasts until destroyed or its session ends.
    sessionObjects_.add(key);
  }

  /**
   * @return whether the key is an object of this token
   */
  synchronized boolean holds(IAIKPKCS11PublicKey key) {
    return sessionObjects_.contains(key);
  }
}
