// Stand-in for the outside package iaik.cms, written from this project's calls; hands on to BouncyCastle.
package iaik.cms;

import iaik.asn1.DerCoder;
import iaik.asn1.OCTET_STRING;
import iaik.asn1.SEQUENCE;
import iaik.asn1.structures.AlgorithmID;

/**
 * PKCS#1 DigestInfo ::= SEQUENCE { digestAlgorithm AlgorithmIdentifier, digest OCTET STRING }.
 */
public class DigestInfo {

  private final AlgorithmID digestAlgorithm_;
  private final byte[] digest_;

  public DigestInfo(AlgorithmID digestAlgorithm, byte[] digest) {
    digestAlgorithm_ = digestAlgorithm;
    digest_ = digest;
  }

  /**
   * Returns the DER encoding.
   */
  public byte[] toByteArray() {
    SEQUENCE seq = new SEQUENCE();
    seq.addComponent(digestAlgorithm_.toASN1Object());
    seq.addComponent(new OCTET_STRING(digest_));
    return DerCoder.encode(seq);
  }
}
