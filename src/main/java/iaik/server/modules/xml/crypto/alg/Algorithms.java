package iaik.server.modules.xml.crypto.alg;

import iaik.server.modules.xml.DigestAlgorithmAdapter;
import iaik.server.modules.xml.SignatureAlgorithmAdapter;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The algorithm URIs whose work the key and crypto modules do.
 */
public class Algorithms {

  /**
   * The signature algorithm URIs with a signature class in
   * <code>iaik.server.modules.xml.crypto.alg.signature</code>.
   */
  public static final Set SIGNATURE_ALL = Collections.unmodifiableSet(new HashSet(Arrays
      .asList(new String[] {
          SignatureAlgorithmAdapter.ALGORITHM_URI_RSA_SHA256,
          SignatureAlgorithmAdapter.ALGORITHM_URI_RSA_SHA384,
          SignatureAlgorithmAdapter.ALGORITHM_URI_RSA_SHA512,
          SignatureAlgorithmAdapter.ALGORITHM_URI_RSA_WHIRLPOOL,
          SignatureAlgorithmAdapter.ALGORITHM_URI_RSA_SHA256_MGF1,
          SignatureAlgorithmAdapter.ALGORITHM_URI_RSA_SHA384_MGF1,
          SignatureAlgorithmAdapter.ALGORITHM_URI_RSA_SHA512_MGF1,
          SignatureAlgorithmAdapter.ALGORITHM_URI_RSA_WHIRLPOOL_MGF1,
          SignatureAlgorithmAdapter.ALGORITHM_URI_ECDSA_SHA256,
          SignatureAlgorithmAdapter.ALGORITHM_URI_ECDSA_SHA384,
          SignatureAlgorithmAdapter.ALGORITHM_URI_ECDSA_SHA512,
          SignatureAlgorithmAdapter.ALGORITHM_URI_ECDSA_WHIRLPOOL })));

  /**
   * The digest algorithm URIs.
   */
  public static final Set DIGEST_ALL = Collections.unmodifiableSet(new HashSet(Arrays
      .asList(new String[] {
          DigestAlgorithmAdapter.ALGORITHM_URI_SHA1,
          DigestAlgorithmAdapter.ALGORITHM_URI_SHA224,
          DigestAlgorithmAdapter.ALGORITHM_URI_SHA256,
          DigestAlgorithmAdapter.ALGORITHM_URI_SHA384,
          DigestAlgorithmAdapter.ALGORITHM_URI_SHA512 })));
}
