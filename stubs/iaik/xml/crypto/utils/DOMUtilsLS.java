// Stand-in for the outside package iaik.xml.crypto.utils, written from this project's calls.
package iaik.xml.crypto.utils;

/**
 * Settings of the DOM Load and Save helpers.
 */
public class DOMUtilsLS {

  /**
   * Name of the system property that, set to "true", makes relative system IDs of parsed
   * resources absolute against the resolver's base.
   */
  public static final String ADAPT_SYSTEM_ID_PROP = "iaik.xml.crypto.utils.DOMUtilsLS.adaptSystemId";
}
