// Stand-in for the outside package iaik.asn1, written from this project's calls; hands on to BouncyCastle.
package iaik.asn1;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;

/**
 * ASN.1 OCTET STRING; its value is a byte array.
 */
public class OCTET_STRING extends ASN1Object {

  private final byte[] value_;

  public OCTET_STRING(byte[] value) {
    value_ = value;
  }

  public ASN getAsnType() {
    return ASN.OCTET_STRING;
  }

  public Object getValue() {
    return value_;
  }

  public String toString() {
    return getAsnType() + ": " + org.bouncycastle.util.encoders.Hex.toHexString(value_);
  }

  public ASN1Primitive toASN1Primitive() {
    return new DEROctetString(value_);
  }
}
