// Stand-in for the outside package iaik.cms, written from this project's calls; hands on to BouncyCastle.
package iaik.cms;

import iaik.asn1.structures.AlgorithmID;

/**
 * Algorithm identifiers used in CMS beyond the common ones.
 */
public class CMSAlgorithmID {

  public static final AlgorithmID ecdsa_With_SHA224 = new AlgorithmID("1.2.840.10045.4.3.1", "ecdsa-with-SHA224");
  public static final AlgorithmID ecdsa_With_SHA256 = new AlgorithmID("1.2.840.10045.4.3.2", "ecdsa-with-SHA256");
  public static final AlgorithmID ecdsa_With_SHA384 = new AlgorithmID("1.2.840.10045.4.3.3", "ecdsa-with-SHA384");
  public static final AlgorithmID ecdsa_With_SHA512 = new AlgorithmID("1.2.840.10045.4.3.4", "ecdsa-with-SHA512");

  public static final AlgorithmID ecdsa_plain_With_SHA1 = new AlgorithmID("0.4.0.127.0.7.1.1.4.1.1", "ecdsa-plain-SHA1");
  public static final AlgorithmID ecdsa_plain_With_SHA224 = new AlgorithmID("0.4.0.127.0.7.1.1.4.1.2", "ecdsa-plain-SHA224");
  public static final AlgorithmID ecdsa_plain_With_SHA256 = new AlgorithmID("0.4.0.127.0.7.1.1.4.1.3", "ecdsa-plain-SHA256");
  public static final AlgorithmID ecdsa_plain_With_SHA384 = new AlgorithmID("0.4.0.127.0.7.1.1.4.1.4", "ecdsa-plain-SHA384");
  public static final AlgorithmID ecdsa_plain_With_SHA512 = new AlgorithmID("0.4.0.127.0.7.1.1.4.1.5", "ecdsa-plain-SHA512");
  public static final AlgorithmID ecdsa_plain_With_RIPEMD160 = new AlgorithmID("0.4.0.127.0.7.1.1.4.1.6", "ecdsa-plain-RIPEMD160");

  public static final AlgorithmID rsassaPss = new AlgorithmID("1.2.840.113549.1.1.10", "RSASSA-PSS");
}
