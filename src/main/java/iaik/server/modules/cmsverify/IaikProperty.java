package iaik.server.modules.cmsverify;

import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;
import iaik.asn1.ObjectID;

/**
 * A property built from the ASN.1 attribute it was read from. Implementations need a public
 * no-argument constructor, see {@link PropertyFactory}.
 *
 */
public interface IaikProperty extends Property
{
  /**
   * Initializes this property from an attribute.
   *
   * @param type the attribute type
   * @param value the attribute values
   * @throws CodingException if the values cannot be decoded
   */
  public void init(ObjectID type, ASN1Object[] value) throws CodingException;

  /**
   * Returns the attribute type.
   *
   * @return the attribute type
   */
  public ObjectID getType();

  /**
   * Returns the attribute values.
   *
   * @return the attribute values
   */
  public ASN1Object[] getASN1Values();
}
