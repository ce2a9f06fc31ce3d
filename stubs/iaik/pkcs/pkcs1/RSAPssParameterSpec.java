// Stand-in for the outside package iaik.pkcs.pkcs1, written from this project's calls.
package iaik.pkcs.pkcs1;

/**
 * RSA-PSS parameters; the project reads only the default trailer field.
 */
public class RSAPssParameterSpec {

  /** The default (and only defined) RSA-PSS trailer field, 0xBC, encoded as 1. */
  public static final int DEFAULT_TRAILER_FIELD = 1;

  /**
   * Cannot be created in this stub; IAIK's class has public constructors.
   */
  private RSAPssParameterSpec() {
  }
}
