// Stand-in for the outside helper package iaik.servertools, written from this project's calls.
package iaik.servertools;

/**
 * Constants shared by the server modules.
 */
public final class Constants {

  public static final String LINE_SEPARATOR = System.lineSeparator();

  private Constants() {
  }
}
