package iaik.server.modules.keys;

import java.util.List;

/**
 * Decides whether a key entry may be selected, judging by its certificate chain.
 */
public interface CertificateFilter {

  /**
   * Returns <code>true</code> if the key entry with this certificate chain may be selected.
   *
   * @param certificateChain The certificate chain ({@link java.security.cert.X509Certificate}s),
   *          the signer's certificate first.
   * @return <code>true</code> to accept the key entry.
   */
  public boolean accept(List certificateChain);
}
