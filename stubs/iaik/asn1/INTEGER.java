// Stand-in for the outside package iaik.asn1, written from this project's calls; hands on to BouncyCastle.
package iaik.asn1;

import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Primitive;

/**
 * ASN.1 INTEGER; its value is a BigInteger.
 */
public class INTEGER extends ASN1Object {

  private final BigInteger value_;

  public INTEGER(BigInteger value) {
    value_ = value;
  }

  public ASN getAsnType() {
    return ASN.INTEGER;
  }

  public Object getValue() {
    return value_;
  }

  public ASN1Primitive toASN1Primitive() {
    return new ASN1Integer(value_);
  }
}
