// Stand-in for the outside package iaik.asn1.structures, written from this project's calls; hands on to BouncyCastle.
package iaik.asn1.structures;

import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;

/**
 * A certificate PolicyInformation, checked with BouncyCastle's structure.
 */
public class PolicyInformation {

  private final ASN1Object asn1_;
  private final org.bouncycastle.asn1.x509.PolicyInformation policy_;

  public PolicyInformation(ASN1Object obj) throws CodingException {
    try {
      policy_ = org.bouncycastle.asn1.x509.PolicyInformation.getInstance(obj.toASN1Primitive());
    } catch (RuntimeException e) {
      throw new CodingException("Invalid PolicyInformation: " + e.getMessage());
    }
    asn1_ = obj;
  }

  public ASN1Object toASN1Object() {
    return asn1_;
  }

  public String toString() {
    return policy_.getPolicyIdentifier().getId();
  }
}
