/*
 * Holds the outcome of one CMS signature verification. The superclass keeps the basic result
 * codes, and this class adds the signed and unsigned property lists plus, for CAdES, the form
 * result. The lists start empty and are returned live, so callers fill them by adding to the
 * returned lists. The form result stays null until it is set.
 */
package iaik.server.modules.cmsverify;

import iaik.server.cmspdfverify.BasicSignatureVerificationResultImplementation;
import iaik.servertools.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of {@link CMSSignatureVerificationResult}; for a CAdES verification also the
 * form result.
 *
 */
public class CMSSignatureVerificationResultImplementation extends BasicSignatureVerificationResultImplementation
  implements CMSSignatureVerificationResult
{
  /** the signed properties. */
  protected List signedProperties_ = new ArrayList();

  /** the unsigned properties. */
  protected List unsignedProperties_ = new ArrayList();

  /** the CAdES form result, null unless a CAdES verification was made. */
  protected CAdESFormVerificationResult formVerificationResult_;

  /**
   * @see iaik.server.modules.cmsverify.CMSSignatureVerificationResult#getSignedProperties()
   */
  public List getSignedProperties()
  {
    // Returns the internal list itself, so additions by the caller show up in this result and in
    // toString.
    return signedProperties_;
  }

  /**
   * @see iaik.server.modules.cmsverify.CMSSignatureVerificationResult#getUnsignedProperties()
   */
  public List getUnsignedProperties()
  {
    return unsignedProperties_;
  }

  /**
   * Returns the CAdES form result.
   * @return the form result, or null if no CAdES verification was made.
   */
  public CAdESFormVerificationResult getFormVerificationResult()
  {
    return formVerificationResult_;
  }

  /**
   * Sets the CAdES form result.
   * @param formVerificationResult the form result
   */
  public void setFormVerificationResult(CAdESFormVerificationResult formVerificationResult)
  {
    // Passing null is allowed, and the getter then reports that no CAdES verification was made.
    formVerificationResult_ = formVerificationResult;
  }

  /**
   * Returns the codes and the properties.
   * @return a description.
   */
  public String toString()
  {
    // Starts from the superclass text and appends only the property lists; the form result is not
    // printed.
    StringBuffer buf = new StringBuffer(super.toString());
    // Each property is printed through its own toString; a DefaultPropertyIaikImpl, for example,
    // appears as "name: value1, value2".
    buf.append(Constants.LINE_SEPARATOR).append("signed properties: ").append(signedProperties_);
    buf.append(Constants.LINE_SEPARATOR).append("unsigned properties: ").append(unsignedProperties_);
    return buf.toString();
  }
}
