/*
 * Holds a signing time as a Property, either as a signed attribute read from a signer or as the
 * time to sign at. The property name and OID come from ObjectID.signingTime, whatever the stored
 * date.
 */
package iaik.server.modules.cmsverify;

import iaik.asn1.ObjectID;

import java.util.Date;

/**
 * The signing time property: as signed property of a verified signer, or given to the CMS
 * signature creation module as the time to sign at.
 *
 */
public class SigningTime implements Property
{
  /**
   * Left null by the protected constructor until a subclass sets it.
   */
  protected Date signingTime_;

  /**
   * Constructor.
   *
   * @param signingTime the signing time
   */
  public SigningTime(Date signingTime)
  {
    signingTime_ = signingTime;
  }

  /**
   * Constructor for subclasses that set the time later.
   */
  protected SigningTime()
  {
  }

  /**
   * Returns the signing time.
   *
   * @return the signing time
   */
  public Date getSigningTime()
  {
    return signingTime_;
  }

  public String getName()
  {
    return ObjectID.signingTime.getName();
  }

  public String getObjectIdentifier()
  {
    return ObjectID.signingTime.getID();
  }

  public String toString()
  {
    // A null time prints as "null".
    return getName() + ": " + signingTime_;
  }
}
