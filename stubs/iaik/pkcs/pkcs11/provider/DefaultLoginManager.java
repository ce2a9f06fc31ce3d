// Stand-in for the outside package iaik.pkcs.pkcs11.provider, written from this project's calls;
// part of a software emulation of a PKCS#11 token (no device, no native module).
package iaik.pkcs.pkcs11.provider;

import iaik.apps.util.passphrase.PassphraseHolder;

/**
 * Supplies the user PIN when the provider logs in to the token. The emulated token holds only
 * public session objects, which need no login, so the PIN is never asked for.
 */
public class DefaultLoginManager {

  /**
   * Discards the prompt, unlike IAIK's login manager, which asks it for the PIN.
   */
  public void setPassphrasePrompt(PassphraseHolder passphrasePrompt) {
  }
}
