package iaik.server.modules.keys;

import java.util.List;

/**
 * A key entry of a key module: a private key with its certificate chain. The private key itself
 * stays inside the module.
 */
public interface PrivateKeyEntry {

  /**
   * Returns the certificate chain, the signer's certificate first.
   *
   * @return A list of {@link iaik.x509.X509Certificate}s.
   */
  public List getCertificateChain();

  /**
   * Returns the size of the key in bits.
   *
   * @return The key size, or -1 if unknown.
   */
  public int getKeySize();
}
