// Stand-in for the outside package iaik.pkcs.pkcs11.objects, written from this project's calls;
// part of a software emulation of a PKCS#11 token (no device, no native module).
package iaik.pkcs.pkcs11.objects;

/**
 * Attribute template of a public key object on the token.
 */
public class PublicKey {

  private final BooleanAttribute verify_ = new BooleanAttribute();
  /**
   * Never read here; on a real token CKA_PRIVATE and CKA_TOKEN decide login visibility and
   * persistence.
   */
  private final BooleanAttribute private_ = new BooleanAttribute();
  private final BooleanAttribute token_ = new BooleanAttribute();

  /** CKA_VERIFY: whether the key may verify signatures. */
  public BooleanAttribute getVerify() {
    return verify_;
  }

  /** CKA_PRIVATE: whether the object is only visible after login. */
  public BooleanAttribute getPrivate() {
    return private_;
  }

  /** CKA_TOKEN: whether the object is stored permanently (otherwise a session object). */
  public BooleanAttribute getToken() {
    return token_;
  }
}
