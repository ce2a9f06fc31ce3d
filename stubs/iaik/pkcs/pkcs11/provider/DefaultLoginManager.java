// Stand-in for the outside package iaik.pkcs.pkcs11.provider, written from this project's calls;
// part of a software emulation of a PKCS#11 token (no device, no native module).
package iaik.pkcs.pkcs11.provider;

import iaik.apps.util.passphrase.PassphraseHolder;

/**
 * Supplies the user PIN when the provider logs in to the token.
 */
public class DefaultLoginManager {

  private PassphraseHolder passphrasePrompt_;

  public void setPassphrasePrompt(PassphraseHolder passphrasePrompt) {
    passphrasePrompt_ = passphrasePrompt;
  }

  /**
   * @return the user PIN, or null if none is available
   */
  char[] getUserPIN() {
    return (passphrasePrompt_ != null) ? passphrasePrompt_.getPassphrase() : null;
  }
}
