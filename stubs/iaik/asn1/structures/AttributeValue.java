// Stand-in for the outside package iaik.asn1.structures, written from this project's calls; hands on to BouncyCastle.
package iaik.asn1.structures;

import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;
import iaik.asn1.ObjectID;

/**
 * The value of an attribute of a registered type.
 */
public abstract class AttributeValue {

  /**
   * Returns the attribute type.
   */
  public abstract ObjectID getAttributeType();

  /**
   * Decodes the value from its ASN.1 form.
   */
  public abstract void decode(ASN1Object obj) throws CodingException;

  /**
   * Returns the ASN.1 form of the value.
   */
  public abstract ASN1Object toASN1Object() throws CodingException;
}
