package iaik.server.modules.xmlverify;

import iaik.logging.Log;
import iaik.servertools.Constants;

/**
 * The Security-Layer manifest of a signature, with the outcome of checking its own reference
 * hash values.
 */
class SecurityLayerManifestImplementation
  extends ManifestImplementation
  implements SecurityLayerManifest
{


  /**
   * Null until set.
   */
  protected Integer manifestVerificationResult_;


  protected SecurityLayerManifestImplementation(
    ReferenceInfo referringReferenceInfo,
    javax.xml.crypto.dsig.Manifest xsectManifest,
    Log log
  )
    throws ReferenceException
  {
    super(referringReferenceInfo, xsectManifest, log);
  } // end SecurityLayerManifestImplementation(ReferenceInfo, Manifest, Log)


  public Integer getManifestVerificationResult()
  {
    return manifestVerificationResult_;
  } // end getManifestVerificationResult()


  protected void setManifestVerificationResult(
    Integer manifestVerificationResult
  )
  {
    manifestVerificationResult_ = manifestVerificationResult;
  } // end setManifestVerificationResult(Integer)


  public String toString()
  {
    StringBuffer buffer = new StringBuffer(256);
    buffer.append("Security-Layer manifest: ");
    buffer.append(super.toString());
    buffer.append(Constants.LINE_SEPARATOR);
    buffer.append("manifest verification result: ");
    buffer.append(manifestVerificationResult_);
    if (manifestVerificationResult_ != null) {
      buffer.append(" - ");
      String resultString;
      switch (manifestVerificationResult_.intValue()) {
        case -1: resultString = "hash values not verified"; break;
        case 0: resultString = "manifest valid"; break;
        case 1: resultString = "reference hash value INVALID"; break;
        default: resultString = "unknown"; break;
      } // end switch()
      buffer.append(resultString);
    } // end if
    buffer.append(Constants.LINE_SEPARATOR);
    return buffer.toString();
  } // end toString()


} // end class SecurityLayerManifestImplementation
