// Stand-in for the outside package iaik.pkcs.pkcs11.provider.keys, written from this project's
// calls; part of a software emulation of a PKCS#11 token (no device, no native module): the key
// object holds the key material in memory.
package iaik.pkcs.pkcs11.provider.keys;

import iaik.pkcs.pkcs11.objects.PublicKey;

/**
 * A public key object on the (emulated) token.
 */
public class IAIKPKCS11PublicKey implements java.security.PublicKey {

  private static final long serialVersionUID = 1L;

  private final java.security.PublicKey keyMaterial_;
  private final transient PublicKey template_;

  public IAIKPKCS11PublicKey(java.security.PublicKey keyMaterial, PublicKey template) {
    keyMaterial_ = keyMaterial;
    template_ = template;
  }

  /**
   * @return the attributes of the object
   */
  public PublicKey getTemplate() {
    return template_;
  }

  /**
   * @return the key as the emulation computes with it
   */
  public java.security.PublicKey getKeyMaterial() {
    return keyMaterial_;
  }

  public String getAlgorithm() {
    return keyMaterial_.getAlgorithm();
  }

  public String getFormat() {
    return keyMaterial_.getFormat();
  }

  public byte[] getEncoded() {
    return keyMaterial_.getEncoded();
  }
}
