// Stand-in for the outside package iaik.asn1, written from this project's calls; hands on to BouncyCastle.
package iaik.asn1;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERTaggedObject;

/**
 * A context-specific, explicitly tagged value.
 */
public class CON_SPEC extends ASN1Object {

  private final int tag_;
  private final ASN1Object value_;

  public CON_SPEC(int tag, ASN1Object value) {
    tag_ = tag;
    value_ = value;
  }

  public ASN getAsnType() {
    return new ASN(tag_, ASN.CONTEXT_SPECIFIC, "CONTEXTSPECIFIC[" + tag_ + "]");
  }

  /**
   * Returns the tagged ASN1Object.
   */
  public Object getValue() {
    return value_;
  }

  public ASN1Primitive toASN1Primitive() {
    return new DERTaggedObject(true, tag_, value_.toASN1Primitive());
  }
}
