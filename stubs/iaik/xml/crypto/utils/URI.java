// Stand-in for the outside package iaik.xml.crypto.utils, written from this project's calls;
// hands on to java.net.URI.
package iaik.xml.crypto.utils;

import java.net.URISyntaxException;

/**
 * A parsed URI reference as used in XML signature references.
 */
public class URI {

  protected String uriString_;

  protected java.net.URI uri_;

  /**
   * Parses the URI.
   *
   * @throws URIException if the string is not RFC 2396 compliant.
   */
  public URI(String uriString) throws URIException {
    try {
      uri_ = new java.net.URI(uriString);
    } catch (URISyntaxException e) {
      throw new URIException("URI '" + uriString + "' is not RFC 2396 compliant.", e);
    }
    uriString_ = uriString;
  }

  /** True for the empty URI, which denotes the whole document containing the reference. */
  public boolean isEmpty() {
    return uriString_.length() == 0;
  }

  /** True for a same-document reference, i.e. a bare fragment such as "#id". */
  public boolean isReference() {
    return uriString_.startsWith("#");
  }

  /** The fragment without the leading '#', or null if there is none. */
  public String getFragment() {
    return uri_.getRawFragment();
  }

  public String toString() {
    return uriString_;
  }
}
