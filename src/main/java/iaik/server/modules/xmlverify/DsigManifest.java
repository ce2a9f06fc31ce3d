package iaik.server.modules.xmlverify;

/**
 * A dsig:Manifest reached through a reference of type Manifest.
 */
public interface DsigManifest
  extends Manifest
{

  /**
   * The outcome of checking the manifest's reference hash values: -1 not verified, 0 manifest
   * valid, 1 a reference hash value invalid.
   */
  public Integer getManifestVerificationResult();

} // end interface DsigManifest
