/*
 * Holds the ETSI MIME type attribute value as a single UTF8String. The no-argument constructor
 * followed by decode is used for parsing, and the String constructor is used when creating an
 * attribute.
 */
package iaik.server.modules.cmssign;

import iaik.asn1.ASN;
import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;
import iaik.asn1.ObjectID;
import iaik.asn1.UTF8String;
import iaik.asn1.structures.AttributeValue;

/**
 * The MIME type attribute (ETSI TS 101 733):
 *
 * <pre>
 * id-aa-ets-mimeType OBJECT IDENTIFIER ::= { itu-t(0) identified-organization(4) etsi(0)
 *     electronic-signature-standard(1733) attributes(2) 1 }
 *
 * MimeType ::= UTF8String
 * </pre>
 *
 */
public class MimeType extends AttributeValue
{
  /**
   * The attribute type.
   */
  public static final ObjectID oid = new ObjectID("0.4.0.1733.2.1", "MimeType");

  private String mimeType_;

  /**
   * Constructor for decoding.
   */
  public MimeType()
  {
  }

  /**
   * Constructor.
   *
   * @param mimeType the MIME type, e.g. <code>text/plain</code>
   */
  public MimeType(String mimeType)
  {
    mimeType_ = mimeType;
  }

  public ObjectID getAttributeType()
  {
    return oid;
  }

  public void decode(ASN1Object obj) throws CodingException
  {
    // Any other string type, such as a PrintableString, is rejected rather than converted.
    if (!obj.isA(ASN.UTF8String))
      throw new CodingException("Invalid MimeType: UTF8String expected, got " + obj.getAsnType());
    mimeType_ = (String) obj.getValue();
  }

  public ASN1Object toASN1Object()
  {
    // Built from the no-argument constructor without a later decode, mimeType_ is still null when
    // it is passed here.
    return new UTF8String(mimeType_);
  }
}
