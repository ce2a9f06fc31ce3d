// Stand-in for the outside package iaik.asn1, written from this project's calls; hands on to BouncyCastle.
package iaik.asn1;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERSequence;

/**
 * ASN.1 SEQUENCE.
 */
public class SEQUENCE extends ConstructedType {

  public ASN getAsnType() {
    return ASN.SEQUENCE;
  }

  public ASN1Primitive toASN1Primitive() {
    return new DERSequence(vector());
  }
}
