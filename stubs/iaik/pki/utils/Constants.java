// Stand-in for the outside package iaik.pki.utils, written from this project's calls.
package iaik.pki.utils;

/**
 * Constants of the PKI library.
 */
public final class Constants {

  public static final String LINE_SEPARATOR = System.lineSeparator();

  private Constants() {
  }
}
