// Stand-in for the outside package iaik.apps.util.passphrase, written from this project's calls;
// a plain holder, nothing to hand on to.
package iaik.apps.util.passphrase;

/**
 * Holds a passphrase (e.g. a PIN) and hands it out when asked.
 */
public class PassphraseHolder {

  private final char[] passphrase_;

  public PassphraseHolder(char[] passphrase) {
    passphrase_ = (passphrase != null) ? passphrase.clone() : null;
  }

  /**
   * @return a copy of the passphrase, or null if none was given
   */
  public char[] getPassphrase() {
    return (passphrase_ != null) ? passphrase_.clone() : null;
  }
}
