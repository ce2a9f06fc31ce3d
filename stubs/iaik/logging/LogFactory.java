// Stand-in for the outside logging package iaik.logging, written from this project's calls;
// it hands on to java.util.logging.
package iaik.logging;

/**
 * Hands out named logs.
 */
public final class LogFactory {

  private LogFactory() {
  }

  public static Log getLog(String name) {
    return new Log(name);
  }
}
