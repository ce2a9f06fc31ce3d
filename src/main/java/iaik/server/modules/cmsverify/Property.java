package iaik.server.modules.cmsverify;

/**
 * A signed or unsigned property (attribute) of a CMS signer.
 *
 */
public interface Property
{
  /**
   * Returns the name of the property type, e.g. <code>signingTime</code>.
   *
   * @return the name of the property type
   */
  public String getName();

  /**
   * Returns the object identifier of the property type, e.g. <code>1.2.840.113549.1.9.5</code>.
   *
   * @return the object identifier in dotted form
   */
  public String getObjectIdentifier();
}
