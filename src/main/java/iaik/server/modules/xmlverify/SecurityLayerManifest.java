package iaik.server.modules.xmlverify;

/**
 * The Security-Layer manifest: a dsig:Manifest reached through the reference of type
 * <code>http://www.buergerkarte.at/specifications/Security-Layer/20020225#SignatureManifest</code>.
 */
public interface SecurityLayerManifest
  extends Manifest
{

  /**
   * The outcome of checking the manifest's reference hash values: -1 not verified, 0 manifest
   * valid, 1 a reference hash value invalid.
   */
  public Integer getManifestVerificationResult();

} // end interface SecurityLayerManifest
