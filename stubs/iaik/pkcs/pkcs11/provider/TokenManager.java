// Stand-in for the outside package iaik.pkcs.pkcs11.provider, written from this project's calls;
// part of a software emulation of a PKCS#11 token (no device, no native module): the token's
// objects are kept in memory.
package iaik.pkcs.pkcs11.provider;

import iaik.pkcs.pkcs11.provider.keys.IAIKPKCS11PublicKey;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The emulated token of one slot: holds the objects created on it and logs in with the PIN of
 * the provider's login manager when a private object is created.
 */
public class TokenManager {

  private final IAIKPkcs11 provider_;
  private final String slotID_;
  // session objects live as long as their key is used
  private final Set<IAIKPKCS11PublicKey> sessionObjects_ =
      Collections.newSetFromMap(new WeakHashMap<IAIKPKCS11PublicKey, Boolean>());
  private final List<IAIKPKCS11PublicKey> tokenObjects_ = new ArrayList<IAIKPKCS11PublicKey>();
  private boolean loggedIn_;

  TokenManager(IAIKPkcs11 provider, String slotID) {
    provider_ = provider;
    slotID_ = slotID;
  }

  /**
   * @return the slot ID of the token, or null for the default slot
   */
  public String getSlotID() {
    return slotID_;
  }

  /**
   * Stores a new key object on the token: as a token object if its template says CKA_TOKEN,
   * otherwise as a session object. Private objects need a login with the user PIN.
   */
  public synchronized void addObject(IAIKPKCS11PublicKey key) throws GeneralSecurityException {
    if (Boolean.TRUE.equals(key.getTemplate().getPrivate().getBooleanValue()) && !loggedIn_) {
      DefaultLoginManager loginManager = provider_.getLoginManager();
      char[] pin = (loginManager != null) ? loginManager.getUserPIN() : null;
      if (pin == null || pin.length == 0) {
        throw new GeneralSecurityException("Login to the token required, but no user PIN is available.");
      }
      loggedIn_ = true;
    }
    if (Boolean.TRUE.equals(key.getTemplate().getToken().getBooleanValue())) {
      tokenObjects_.add(key);
    } else {
      sessionObjects_.add(key);
    }
  }

  /**
   * @return whether the key is an object of this token
   */
  public synchronized boolean holds(IAIKPKCS11PublicKey key) {
    return sessionObjects_.contains(key) || tokenObjects_.contains(key);
  }
}
