/*
 * Serves as a JCA PrivateKey handle for one entry of a key module: it holds the entry ID, the
 * module and the certificate's public key, and exposes no key material. MOAProxySignature accepts
 * only this key type for signing. It reads the module and entry ID from the key so the module can
 * create the signature value.
 */
package iaik.server.modules.xml.crypto;

import iaik.server.modules.keys.KeyEntryID;
import iaik.server.modules.keys.KeyModule;

import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * A private key standing for a key entry of a key module. The key material stays in the key
 * module: only the signature classes of the {@link MOAProvider} accept this key, and they have
 * the key module create the signature value.
 */
public class MOAPrivateKey implements PrivateKey {

  private static final long serialVersionUID = 1L;

  /** The key entry. */
  protected transient KeyEntryID keyEntryID_;

  /** The key module holding the key entry. */
  protected transient KeyModule keyModule_;

  /** The public key of the signer certificate. */
  protected transient PublicKey publicKey_;

  /**
   * Creates a key standing for the given key entry.
   * 
   * @param keyEntryID
   *          the key entry, not <code>null</code>
   * @param keyModule
   *          the key module holding the entry, not <code>null</code>
   * @param publicKey
   *          the public key of the entry's certificate, not <code>null</code>
   */
  public MOAPrivateKey(KeyEntryID keyEntryID, KeyModule keyModule, PublicKey publicKey) {
    keyEntryID_ = keyEntryID;
    keyModule_ = keyModule;
    publicKey_ = publicKey;
  }

  public KeyEntryID getKeyEntryID() {
    return keyEntryID_;
  }

  public KeyModule getKeyModule() {
    return keyModule_;
  }

  public PublicKey getPublicKey() {
    return publicKey_;
  }

  /**
   * Returns the algorithm of the certificate's public key, e.g. "RSA" or "EC".
   */
  public String getAlgorithm() {
    // Taken from the public key because no private key material is held here; for an ECDSA entry,
    // JCA and the signature code see "EC".
    return publicKey_.getAlgorithm();
  }

  /**
   * The key material is not available, so there is no encoding.
   */
  public String getFormat() {
    return null;
  }

  /**
   * No encoding exists, which matches the null format.
   */
  public byte[] getEncoded() {
    return null;
  }
}
