// Stand-in for the outside package iaik.asn1, written from this project's calls; hands on to BouncyCastle.
package iaik.asn1;

import org.bouncycastle.asn1.ASN1Null;
import org.bouncycastle.asn1.ASN1Primitive;

/**
 * Any other ASN.1 value, kept in BouncyCastle's form.
 */
class OtherValue extends ASN1Object {

  private final ASN1Primitive value_;

  OtherValue(ASN1Primitive value) {
    value_ = value;
  }

  public ASN getAsnType() {
    return (value_ instanceof ASN1Null) ? ASN.NULL : ASN.UNKNOWN;
  }

  public Object getValue() {
    return (value_ instanceof ASN1Null) ? null : value_;
  }

  public ASN1Primitive toASN1Primitive() {
    return value_;
  }
}
