/*
 * Reads a signingTime attribute into the inherited date and keeps the raw ASN.1 values for
 * getASN1Values. PropertyFactory creates it with the no-argument constructor, and init fills it in
 * afterwards.
 */
package iaik.server.modules.cmsverify;

import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;
import iaik.asn1.ObjectID;
import iaik.asn1.structures.ChoiceOfTime;

/**
 * The signing time property read from a signingTime attribute.
 *
 */
public class SigningTimeIaikImpl extends SigningTime implements IaikProperty
{
  /**
   * The attribute values exactly as given to init. They stay null until init succeeds.
   */
  protected ASN1Object[] values_;

  /**
   * Constructor, for {@link PropertyFactory}.
   */
  public SigningTimeIaikImpl()
  {
  }

  /**
   * Decodes the single Time value.
   *
   * @see iaik.server.modules.cmsverify.IaikProperty#init(iaik.asn1.ObjectID, iaik.asn1.ASN1Object[])
   */
  public void init(ObjectID type, ASN1Object[] value) throws CodingException
  {
    // Only the first value is decoded. The type argument is ignored, since getType always reports
    // signingTime.
    signingTime_ = new ChoiceOfTime(value[0]).getDate();
    // Stored after decoding succeeds, so a decode failure leaves values_ unchanged.
    values_ = value;
  }

  public ObjectID getType()
  {
    return ObjectID.signingTime;
  }

  public ASN1Object[] getASN1Values()
  {
    return values_;
  }
}
