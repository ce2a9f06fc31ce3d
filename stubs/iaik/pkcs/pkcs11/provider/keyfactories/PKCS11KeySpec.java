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
  private final PublicKey template_;

  /**
   * @param keySpec the standard key specification (e.g. RSAPublicKeySpec, X509EncodedKeySpec)
   * @param tokenManager the token to create the key object on; the emulation creates it on the
   *          token of the key factory's provider
   * @param template the attributes of the new object
   * @param publicKey whether the specification describes a public key; the emulation creates
   *          public keys only
   * @param keepObject whether a real token keeps the object after use; the emulation keeps
   *          session objects as long as their key is used
   */
  public PKCS11KeySpec(KeySpec keySpec, TokenManager tokenManager, PublicKey template,
      boolean publicKey, boolean keepObject) {
    keySpec_ = keySpec;
    template_ = template;
  }

  public KeySpec getKeySpec() {
    return keySpec_;
  }

  public PublicKey getTemplate() {
    return template_;
  }
}
