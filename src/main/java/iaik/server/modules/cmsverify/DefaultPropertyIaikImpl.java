/*
 * Keeps an attribute of any type unchanged, as its type and its raw ASN.1 values, for properties
 * without a dedicated class. init must run before any getter, because type_ and values_ stay null
 * until then.
 */
package iaik.server.modules.cmsverify;

import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;
import iaik.asn1.ObjectID;

/**
 * A property of any type, holding the attribute values as read.
 *
 */
public class DefaultPropertyIaikImpl implements IaikProperty
{
  protected ObjectID type_;

  protected ASN1Object[] values_;

  /**
   * Constructor, for {@link PropertyFactory}.
   */
  public DefaultPropertyIaikImpl()
  {
  }

  /**
   * @see iaik.server.modules.cmsverify.IaikProperty#init(iaik.asn1.ObjectID, iaik.asn1.ASN1Object[])
   */
  public void init(ObjectID type, ASN1Object[] value) throws CodingException
  {
    type_ = type;
    // The array is stored as given, with no decoding, so this implementation never actually throws
    // CodingException.
    values_ = value;
  }

  public ObjectID getType()
  {
    return type_;
  }

  public ASN1Object[] getASN1Values()
  {
    return values_;
  }

  public String getName()
  {
    return type_.getName();
  }

  public String getObjectIdentifier()
  {
    return type_.getID();
  }

  public String toString()
  {
    // For example, a type named "X" with two values prints "X: v1, v2", and with no values just
    // "X".
    StringBuffer buf = new StringBuffer(getName());
    for (int i = 0; i < values_.length; i++)
      buf.append(i == 0 ? ": " : ", ").append(values_[i]);
    return buf.toString();
  }
}
