// Stand-in for the outside package iaik.cms, written from this project's calls; hands on to BouncyCastle.
package iaik.cms;

/**
 * Signals an error while parsing or processing CMS data.
 */
public class CMSException extends Exception {

  public CMSException(String message) {
    super(message);
  }
}
