/*
 * Translates between XML digest algorithm URIs and digest algorithm names. A static block fills
 * the URI-to-name map once at class load and derives the reverse map from it, so the two lookups
 * agree. This class never changes either map afterwards, and Hashtable makes concurrent reads
 * thread-safe.
 */
package iaik.server.modules.xml;

import iaik.servertools.CollectionUtils;

import java.util.Hashtable;
import java.util.Map;

/**
 * Adapter providing digest algorithm specific meta information: the mapping between digest
 * algorithm URIs and algorithm names (as the crypto module and JCA use them).
 */
public class DigestAlgorithmAdapter {

  /** SHA-1 algorithm uri. */
  public static final String ALGORITHM_URI_SHA1 = "http://www.w3.org/2000/09/xmldsig#sha1";
  /** SHA-224 algorithm uri. */
  public static final String ALGORITHM_URI_SHA224 = "http://www.w3.org/2001/04/xmldsig-more#sha224";
  /** SHA-256 algorithm uri. */
  public static final String ALGORITHM_URI_SHA256 = "http://www.w3.org/2001/04/xmlenc#sha256";
  /** SHA-384 algorithm uri. */
  public static final String ALGORITHM_URI_SHA384 = "http://www.w3.org/2001/04/xmldsig-more#sha384";
  /** SHA-512 algorithm uri. */
  public static final String ALGORITHM_URI_SHA512 = "http://www.w3.org/2001/04/xmlenc#sha512";
  /** RIPEMD-160 algorithm uri. */
  public static final String ALGORITHM_URI_RIPEMD160 = "http://www.w3.org/2001/04/xmlenc#ripemd160";
  /** MD5 algorithm uri. */
  public static final String ALGORITHM_URI_MD5 = "http://www.w3.org/2001/04/xmldsig-more#md5";
  /** Whirlpool algorithm uri. */
  public static final String ALGORITHM_URI_WHIRLPOOL = "http://www.w3.org/2007/05/xmldsig-more#whirlpool";

  /** Mapping of digest algorithm uris to algorithm names. */
  protected static Map algorithmNamesMap_ = new Hashtable(10);

  /** Inversion of the algorithm names map, thus names to URIs. */
  protected static Map algorithmURIMap_;

  static {
    algorithmNamesMap_.put(ALGORITHM_URI_SHA1, "SHA-1");
    algorithmNamesMap_.put(ALGORITHM_URI_SHA224, "SHA-224");
    algorithmNamesMap_.put(ALGORITHM_URI_SHA256, "SHA-256");
    algorithmNamesMap_.put(ALGORITHM_URI_SHA384, "SHA-384");
    algorithmNamesMap_.put(ALGORITHM_URI_SHA512, "SHA-512");
    algorithmNamesMap_.put(ALGORITHM_URI_RIPEMD160, "RIPEMD160");
    algorithmNamesMap_.put(ALGORITHM_URI_MD5, "MD5");
    algorithmNamesMap_.put(ALGORITHM_URI_WHIRLPOOL, "WHIRLPOOL");

    // The inverse is built after all puts, so an entry added to the names map later would not
    // appear in it. All names are distinct, so inverting the map loses no entry.
    algorithmURIMap_ = CollectionUtils.invert(algorithmNamesMap_);
  }

  /**
   * Returns the name of a digest algorithm specified by the uri.
   * 
   * @param digestAlgorithmURI
   *          the uri identifying the digest algorithm
   * @return the algorithm's name, or null if unknown
   */
  public static String getAlgorithmName(String digestAlgorithmURI) {
    // This is an exact, case-sensitive lookup, so "sha-256" or an unknown URI gives null;
    // Hashtable throws NullPointerException for a null argument.
    return (String) algorithmNamesMap_.get(digestAlgorithmURI);
  }

  /**
   * Gets the algorithm URI for the given name. A known algorithm URI is returned as it is.
   * 
   * @param digestAlgorithm
   *          the algorithm name, e.g. "SHA-256", or its URI
   * @return the algorithm URI, or null if unknown
   */
  public static String getAlgorithmURI(String digestAlgorithm) {
    // A known URI is returned unchanged, so callers may pass either form. For example, "SHA-256"
    // maps to the xmlenc#sha256 URI, and that URI itself comes back as given. A null argument
    // makes Hashtable throw NullPointerException.
    if (algorithmNamesMap_.containsKey(digestAlgorithm)) {
      return digestAlgorithm;
    }
    return (String) algorithmURIMap_.get(digestAlgorithm);
  }
}
