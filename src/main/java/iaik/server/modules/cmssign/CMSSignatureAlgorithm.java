/*
 * Holds the two algorithm identifiers and the crypto module's hash name. They are set in the
 * constructor and only read afterwards. CMSSigSecurityProvider builds one for each registered
 * name, for example sha256WithRSAEncryption with sha256 and "SHA-256".
 */
package iaik.server.modules.cmssign;

import iaik.asn1.structures.AlgorithmID;

/**
 * A CMS signature algorithm: the signature and hash algorithm identifiers and the hash algorithm
 * name the crypto module knows.
 *
 */
public class CMSSignatureAlgorithm
{
  protected AlgorithmID signatureAlgorithmID_;

  protected AlgorithmID hashAlgorithmID_;

  /**
   * This is the name the crypto module hashes with, such as "SHA-256", not the OID.
   */
  protected String hashAlgorithm_;

  /**
   * Constructor.
   *
   * @param signatureAlgorithmID the signature algorithm
   * @param hashAlgorithmID the hash algorithm
   * @param hashAlgorithm the hash algorithm name (e.g. <code>SHA-256</code>)
   */
  public CMSSignatureAlgorithm(AlgorithmID signatureAlgorithmID, AlgorithmID hashAlgorithmID, String hashAlgorithm)
  {
    signatureAlgorithmID_ = signatureAlgorithmID;
    hashAlgorithmID_ = hashAlgorithmID;
    hashAlgorithm_ = hashAlgorithm;
  }

  public AlgorithmID getSignatureAlgorithmID()
  {
    return signatureAlgorithmID_;
  }

  public AlgorithmID getHashAlgorithmID()
  {
    return hashAlgorithmID_;
  }

  public String getHashAlgorithm()
  {
    return hashAlgorithm_;
  }
}
