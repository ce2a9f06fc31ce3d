package iaik.server.modules.xml;

import iaik.servertools.CollectionUtils;

import java.util.Hashtable;
import java.util.Map;

/**
 * Adapter providing signature specific meta information and helpers.
 */
public class SignatureAlgorithmAdapter {

  /** RSA with SHA1 algorithm uri. */
  public static final String ALGORITHM_URI_RSA_SHA1 = "http://www.w3.org/2000/09/xmldsig#rsa-sha1";
  /** RSA with MD5 algorithm uri. */
  public static final String ALGORITHM_URI_RSA_MD5 =
      "http://www.w3.org/2001/04/xmldsig-more#rsa-md5";
  /** RSA with MD2 algorithm uri. */
  public static final String ALGORITHM_URI_RSA_MD2 =
      "http://www.w3.org/2001/04/xmldsig-more#rsa-md2";
  /** RSA with SHA256 algorithm uri. */
  public static final String ALGORITHM_URI_RSA_SHA256 =
      "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256";
  /** RSA with SHA384 algorithm uri. */
  public static final String ALGORITHM_URI_RSA_SHA384 =
      "http://www.w3.org/2001/04/xmldsig-more#rsa-sha384";
  /** RSA with SHA512 algorithm uri. */
  public static final String ALGORITHM_URI_RSA_SHA512 =
      "http://www.w3.org/2001/04/xmldsig-more#rsa-sha512";

  /** Dsa with sha1 algorithm uri. */
  public static final String ALGORITHM_URI_DSA_SHA1 = "http://www.w3.org/2000/09/xmldsig#dsa-sha1";
  /** RSA with ripemd128 algorithm uri. */
  public static final String ALGORITHM_URI_RSA_RIPEMD128 =
      "http://www.w3.org/2001/04/xmldsig-more#rsa-ripemd128";
  /** RSA with ripemd160 algorithm uri (old form). */
  public static final String ALGORITHM_URI_RSA_RIPEMD160_OLD =
      "http://www.w3.org/2001/04/xmldsig-more/rsa-ripemd160";
  /** RSA with ripemd160 algorithm uri. */
  public static final String ALGORITHM_URI_RSA_RIPEMD160 =
      "http://www.w3.org/2001/04/xmldsig-more#rsa-ripemd160";
  /** RSA with whirlpool algorithm uri. */
  public static final String ALGORITHM_URI_RSA_WHIRLPOOL =
      "http://www.w3.org/2007/05/xmldsig-more#rsa-whirlpool";

  /** Buegerkarte namespace original version of ECDSA with SHA1. */
  public static final String ALGORITHM_URI_ECDSA_SHA1 =
      "http://www.buergerkarte.at/namespaces/ecdsa/20020630#ecdsa-sha1";

  /** ECDSA with SHA1 algorithm uri. */
  public static final String ALGORITHM_URI_XMLDSIG_ECDSA_SHA1 =
    "http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha1";

  /** ECDSA with SHA224 algorithm uri. */
  public static final String ALGORITHM_URI_ECDSA_SHA224 =
      "http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha224";
  /** ECDSA with SHA256 algorithm uri. */
  public static final String ALGORITHM_URI_ECDSA_SHA256 =
      "http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha256";
  /** ECDSA with SHA384 algorithm uri. */
  public static final String ALGORITHM_URI_ECDSA_SHA384 =
      "http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha384";
  /** ECDSA with SHA512 algorithm uri. */
  public static final String ALGORITHM_URI_ECDSA_SHA512 =
      "http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha512";
  /** ECDSA with ripemd160 algorithm uri. */
  public static final String ALGORITHM_URI_ECDSA_RIPEMD160 =
      "http://www.w3.org/2007/05/xmldsig-more#ecdsa-ripemd160";
  /** ECDSA with whirlpool algorithm uri. */
  public static final String ALGORITHM_URI_ECDSA_WHIRLPOOL =
      "http://www.w3.org/2007/05/xmldsig-more#ecdsa-whirlpool";

  /** RSA-SSA-PSS algorithm URI. */
  public static final String ALGORITHM_URI_RSA_SSA_PSS =
      "http://www.w3.org/2007/05/xmldsig-more#rsa-pss";
  /** MD2-RSA-MGF1 algorithm URI. */
  public static final String ALGORITHM_URI_RSA_MD2_MGF1 =
      "http://www.w3.org/2007/05/xmldsig-more#md2-rsa-MGF1";
  /** MD5-RSA-MGF1 algorithm URI. */
  public static final String ALGORITHM_URI_RSA_MD5_MGF1 =
      "http://www.w3.org/2007/05/xmldsig-more#md5-rsa-MGF1";
  /** SHA1-RSA-MGF1 algorithm URI. */
  public static final String ALGORITHM_URI_RSA_SHA1_MGF1 =
      "http://www.w3.org/2007/05/xmldsig-more#sha1-rsa-MGF1";
  /** SHA224-RSA-MGF1 algorithm URI. */
  public static final String ALGORITHM_URI_RSA_SHA224_MGF1 =
      "http://www.w3.org/2007/05/xmldsig-more#sha224-rsa-MGF1";
  /** SHA256-RSA-MGF1 algorithm URI. */
  public static final String ALGORITHM_URI_RSA_SHA256_MGF1 =
      "http://www.w3.org/2007/05/xmldsig-more#sha256-rsa-MGF1";
  /** SHA384-RSA-MGF1 algorithm URI. */
  public static final String ALGORITHM_URI_RSA_SHA384_MGF1 =
      "http://www.w3.org/2007/05/xmldsig-more#sha384-rsa-MGF1";
  /** SHA512-RSA-MGF1 algorithm URI. */
  public static final String ALGORITHM_URI_RSA_SHA512_MGF1 =
      "http://www.w3.org/2007/05/xmldsig-more#sha512-rsa-MGF1";
  /** RIPEMD128-RSA-MGF1 algorithm URI. */
  public static final String ALGORITHM_URI_RSA_RIPEMD128_MGF1 =
      "http://www.w3.org/2007/05/xmldsig-more#ripemd128-rsa-MGF1";
  /** RIPEMD160-RSA-MGF1 algorithm URI. */
  public static final String ALGORITHM_URI_RSA_RIPEMD160_MGF1 =
      "http://www.w3.org/2007/05/xmldsig-more#ripemd160-rsa-MGF1";
  /** WHIRLPOOL-RSA-MGF1 algorithm URI. */
  public static final String ALGORITHM_URI_RSA_WHIRLPOOL_MGF1 =
      "http://www.w3.org/2007/05/xmldsig-more#whirlpool-rsa-MGF1";

  /** Default mapping for signature algorithm uris to algorithm names. */
  protected static Map algorithmNamesMap_ = new Hashtable(30);

  /** Inversions of algorithm names map, thus names to URIs. */
  protected static Map algorithmURIMap_;

  static {
    // Keys are signature algorithm URIs, values are algorithm names. The table holds 30 entries.
    algorithmNamesMap_.put(ALGORITHM_URI_RSA_SHA1, "SHA1withRSA");
    algorithmNamesMap_.put(ALGORITHM_URI_RSA_MD5, "MD5withRSA");
    algorithmNamesMap_.put(ALGORITHM_URI_RSA_MD2, "MD2withRSA");
    algorithmNamesMap_.put(ALGORITHM_URI_RSA_SHA256, "SHA256withRSA");
    algorithmNamesMap_.put(ALGORITHM_URI_RSA_SHA384, "SHA384withRSA");
    algorithmNamesMap_.put(ALGORITHM_URI_RSA_SHA512, "SHA512withRSA");
    algorithmNamesMap_.put(ALGORITHM_URI_DSA_SHA1, "SHA1withDSA");
    algorithmNamesMap_.put(ALGORITHM_URI_RSA_RIPEMD128, "RIPEMD128withRSA");
    // Each URI gets its own name. A name used by two URIs could map back to only one of them in
    // the reverse map.
    algorithmNamesMap_.put(ALGORITHM_URI_RSA_RIPEMD160_OLD, "RIPEMD160withRSAOld");
    algorithmNamesMap_.put(ALGORITHM_URI_RSA_RIPEMD160, "RIPEMD160withRSA");
    algorithmNamesMap_.put(ALGORITHM_URI_RSA_WHIRLPOOL, "WHIRLPOOLwithRSA");
    algorithmNamesMap_.put(ALGORITHM_URI_XMLDSIG_ECDSA_SHA1, "SHA1withECDSA");
    // The two ECDSA-SHA1 URIs get different names so both survive the inversion; "ECDSA" is the
    // plain name of ECDSA with SHA-1.
    algorithmNamesMap_.put(ALGORITHM_URI_ECDSA_SHA1, "ECDSA");
    algorithmNamesMap_.put(ALGORITHM_URI_ECDSA_SHA224, "SHA224withECDSA");
    algorithmNamesMap_.put(ALGORITHM_URI_ECDSA_SHA256, "SHA256withECDSA");
    algorithmNamesMap_.put(ALGORITHM_URI_ECDSA_SHA384, "SHA384withECDSA");
    algorithmNamesMap_.put(ALGORITHM_URI_ECDSA_SHA512, "SHA512withECDSA");
    algorithmNamesMap_.put(ALGORITHM_URI_ECDSA_RIPEMD160, "RIPEMD160withECDSA");
    algorithmNamesMap_.put(ALGORITHM_URI_ECDSA_WHIRLPOOL, "WHIRLPOOLwithECDSA");
    // The PSS URI maps to a single generic name. Its parameters are handled through the
    // AlgorithmParameters registration in MOAXSecProvider.
    algorithmNamesMap_.put(ALGORITHM_URI_RSA_SSA_PSS, "RSASSA-PSS");
    // Put order does not matter, but adding a URI here also needs a distinct name for the reverse
    // lookup.
    algorithmNamesMap_.put(ALGORITHM_URI_RSA_MD2_MGF1, "MD2withRSAandMGF1");
    algorithmNamesMap_.put(ALGORITHM_URI_RSA_MD5_MGF1, "MD5withRSAandMGF1");
    algorithmNamesMap_.put(ALGORITHM_URI_RSA_RIPEMD128_MGF1, "RIPEMD128withRSAandMGF1");
    algorithmNamesMap_.put(ALGORITHM_URI_RSA_RIPEMD160_MGF1, "RIPEMD160withRSAandMGF1");
    algorithmNamesMap_.put(ALGORITHM_URI_RSA_SHA1_MGF1, "SHA1withRSAandMGF1");
    algorithmNamesMap_.put(ALGORITHM_URI_RSA_SHA224_MGF1, "SHA224withRSAandMGF1");
    algorithmNamesMap_.put(ALGORITHM_URI_RSA_SHA256_MGF1, "SHA256withRSAandMGF1");
    algorithmNamesMap_.put(ALGORITHM_URI_RSA_SHA384_MGF1, "SHA384withRSAandMGF1");
    algorithmNamesMap_.put(ALGORITHM_URI_RSA_SHA512_MGF1, "SHA512withRSAandMGF1");
    algorithmNamesMap_.put(ALGORITHM_URI_RSA_WHIRLPOOL_MGF1, "WHIRLPOOLwithRSAandMGF1");

    // Must run after all puts above so every name receives its reverse entry.
    algorithmURIMap_ = CollectionUtils.invert(algorithmNamesMap_);
  }

  //~--- methods ------------------------------------------------------------

  /**
   * Returns the name of a signature algorithm specified by the uri.
   * 
   * @param signatureAlgorithmURI
   *          the uri identifying the signature algorithm.
   * @return the algorithms name or null if unknown.
   */
  public static String getAlgorithmName(String signatureAlgorithmURI) {
    // The default table is a Hashtable, which throws NullPointerException for a null key. Unknown
    // URIs return null.
    return (String) algorithmNamesMap_.get(signatureAlgorithmURI);
  }

  /**
   * Gets the algorithm URI for the given name.
   * 
   * @param signatureAlgorithmName
   *          The algorithm name
   * 
   * @return The algorithm URI or null if no URI is mapped for this name.
   */
  public static String getAlgorithmURI(String signatureAlgorithmName) {
    // Expects the exact name, e.g. "SHA256withRSA" returns the rsa-sha256 URI.
    return (String) algorithmURIMap_.get(signatureAlgorithmName);
  }
}
