// Stand-in for the outside package iaik.pkcs.pkcs11.provider.keyfactories, written from this
// project's calls; part of a software emulation of a PKCS#11 token (no device, no native module).
package iaik.pkcs.pkcs11.provider.keyfactories;

import iaik.pkcs.pkcs11.objects.PublicKey;
import iaik.pkcs.pkcs11.provider.TokenManager;

import java.security.spec.KeySpec;

/**
 * Asks a key factory of the PKCS#11 provider to create a key object on a token from a standard
 * key specification and an attribute template.
 */
public class PKCS11KeySpec implements KeySpec {

  private final KeySpec keySpec_;
  private final TokenManager tokenManager_;
  private final PublicKey template_;
  private final boolean publicKey_;

  /**
   * @param keySpec the standard key specification (e.g. RSAPublicKeySpec, X509EncodedKeySpec)
   * @param tokenManager the token to create the key object on
   * @param template the attributes of the new object
   * @param publicKey whether the specification describes a public key
   * @param keepObject whether a real token keeps the object after use; the emulation keeps
   *          objects as the template's CKA_TOKEN says and ignores this flag
   */
  public PKCS11KeySpec(KeySpec keySpec, TokenManager tokenManager, PublicKey template,
      boolean publicKey, boolean keepObject) {
    keySpec_ = keySpec;
    tokenManager_ = tokenManager;
    template_ = template;
    publicKey_ = publicKey;
  }

  public KeySpec getKeySpec() {
    return keySpec_;
  }

  public TokenManager getTokenManager() {
    return tokenManager_;
  }

  public PublicKey getTemplate() {
    return template_;
  }

  public boolean isPublicKey() {
    return publicKey_;
  }
}
