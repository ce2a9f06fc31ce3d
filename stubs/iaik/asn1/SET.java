// Stand-in for the outside package iaik.asn1, written from this project's calls; hands on to BouncyCastle.
package iaik.asn1;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERSet;

/**
 * ASN.1 SET (DER sorted on encoding).
 */
public class SET extends ConstructedType {

  public ASN getAsnType() {
    return ASN.SET;
  }

  public ASN1Primitive toASN1Primitive() {
    return new DERSet(vector());
  }
}
