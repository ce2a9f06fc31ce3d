package iaik.server.modules.xmlverify;

/**
 * Identifies a dsig:Reference within its SignedInfo or Manifest.
 */
public interface ReferenceInfo
{

  /**
   * The one-based position of the reference in its SignedInfo or Manifest.
   */
  public int getReferenceIndex();

  /**
   * The Id attribute of the reference, or <code>null</code>.
   */
  public String getReferenceID();

  /**
   * The URI attribute of the reference, or <code>null</code>.
   */
  public String getURI();

  /**
   * The Type attribute of the reference, or <code>null</code>.
   */
  public String getType();

} // end interface ReferenceInfo
