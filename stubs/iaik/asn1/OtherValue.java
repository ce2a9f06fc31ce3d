// Stand-in for the outside package iaik.asn1, written from this project's calls; hands on to BouncyCastle.
package iaik.asn1;

import org.bouncycastle.asn1.ASN1BitString;
import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1Enumerated;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1Null;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.ASN1UTCTime;
import org.bouncycastle.asn1.DERBMPString;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DERPrintableString;

/**
 * Any other ASN.1 value, kept in BouncyCastle's form.
 */
class OtherValue extends ASN1Object {

  private final ASN1Primitive value_;

  OtherValue(ASN1Primitive value) {
    value_ = value;
  }

  public ASN getAsnType() {
    if (value_ instanceof ASN1Null) return ASN.NULL;
    if (value_ instanceof ASN1BitString) return ASN.BIT_STRING;
    if (value_ instanceof ASN1Boolean) return ASN.BOOLEAN;
    if (value_ instanceof ASN1Enumerated) return ASN.ENUMERATED;
    if (value_ instanceof ASN1UTCTime) return ASN.UTCTime;
    if (value_ instanceof ASN1GeneralizedTime) return ASN.GeneralizedTime;
    if (value_ instanceof DERPrintableString) return ASN.PrintableString;
    if (value_ instanceof DERIA5String) return ASN.IA5String;
    if (value_ instanceof DERBMPString) return ASN.BMPString;
    return ASN.UNKNOWN;
  }

  public Object getValue() {
    try {
      if (value_ instanceof ASN1BitString) return ((ASN1BitString) value_).getBytes();
      if (value_ instanceof ASN1Boolean) return Boolean.valueOf(((ASN1Boolean) value_).isTrue());
      if (value_ instanceof ASN1UTCTime) return ((ASN1UTCTime) value_).getAdjustedDate();
      if (value_ instanceof ASN1GeneralizedTime) return ((ASN1GeneralizedTime) value_).getDate();
      if (value_ instanceof ASN1String) return ((ASN1String) value_).getString();
    } catch (java.text.ParseException e) {
      return value_;
    }
    return (value_ instanceof ASN1Null) ? null : value_;
  }

  public ASN1Primitive toASN1Primitive() {
    return value_;
  }
}
