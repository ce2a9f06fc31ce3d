package iaik.server.modules.xmlverify;

import java.util.List;

/**
 * A manifest of a signature: its references and the reference referring to it.
 */
public interface Manifest
{

  /**
   * The {@link ReferenceData} of the manifest's references, in document order.
   */
  public List getReferenceDataList();

  /**
   * The reference of the signature that refers to this manifest.
   */
  public ReferenceInfo getReferringReferenceInfo();

} // end interface Manifest
