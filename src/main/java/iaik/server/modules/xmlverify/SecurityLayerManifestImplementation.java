/*
 * Marks a manifest reached through the Security-Layer manifest reference type. It adds nothing to
 * DsigManifestImplementation, and the module keeps it apart from the plain dsig manifests only
 * through its type.
 */
package iaik.server.modules.xmlverify;

import iaik.logging.Log;

/**
 * The Security-Layer manifest of a signature: a dsig manifest reached through the reference of
 * the Security-Layer manifest type.
 */
class SecurityLayerManifestImplementation
  extends DsigManifestImplementation
  implements SecurityLayerManifest
{


  protected SecurityLayerManifestImplementation(
    ReferenceInfo referringReferenceInfo,
    javax.xml.crypto.dsig.Manifest xsectManifest,
    Log log
  )
    throws ReferenceException
  {
    // A ReferenceException raised while the manifest's references are read passes straight through
    // to the caller.
    super(referringReferenceInfo, xsectManifest, log);
  } // end SecurityLayerManifestImplementation(ReferenceInfo, Manifest, Log)


} // end class SecurityLayerManifestImplementation
