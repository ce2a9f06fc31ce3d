// Stand-in for the outside package iaik.apps.util.passphrase, written from this project's calls;
// a plain holder, nothing to hand on to.
package iaik.apps.util.passphrase;

/**
 * Carries a passphrase (e.g. a PIN) to a login manager. The only one, that of the PKCS#11 token
 * emulation, never logs in, so the passphrase is not kept.
 */
public class PassphraseHolder {

  public PassphraseHolder(char[] passphrase) {
  }
}
