/*
 * Keeps the outcome of verifying a manifest built from an XML-DSig Manifest element, on top of the
 * numbered reference data the superclass builds from that manifest. The outcome is an Integer that
 * stays null until setManifestVerificationResult is called. toString adds the value and a text
 * label after the superclass output.
 */
package iaik.server.modules.xmlverify;

import iaik.logging.Log;
import iaik.servertools.Constants;

class DsigManifestImplementation
  extends ManifestImplementation  
  implements DsigManifest
{
  
  
  /**
   * Null means no outcome has been set. toString labels -1, 0 and 1 and gives every other value a
   * fallback label.
   */
  protected Integer manifestVerificationResult_;
  

  protected DsigManifestImplementation(
    ReferenceInfo referringReferenceInfo,        
    javax.xml.crypto.dsig.Manifest xsectManifest,
    Log log  
  )
    throws ReferenceException
  {
    // The superclass wraps each Reference of xsectManifest in a ReferenceDataImplementation,
    // numbering them from 1 in order.
    super(referringReferenceInfo, xsectManifest, log);
  } // end DsigManifestImplementation(ReferenceInfo, Manifest, Log)
  

  /**
   * @see iaik.server.modules.xmlverify.DsigManifest#getManifestVerificationResult()
   */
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


  /**
   * @see java.lang.Object#toString()
   */
  public String toString()
  {
    StringBuffer buffer = new StringBuffer(256);
    buffer.append(super.toString());
    buffer.append(Constants.LINE_SEPARATOR);
    buffer.append("manifest verification result: ");
    buffer.append(manifestVerificationResult_);
    // The label is added only for a non-null value. For example, a value of 1 prints as "1 -
    // reference hash value INVALID", while a null value prints as plain "null".
    if (manifestVerificationResult_ != null) {
      buffer.append(" - ");
      String manifestVerificationResultString;
      switch (manifestVerificationResult_.intValue()) {
        case -1: manifestVerificationResultString = "hash values not verified"; break;
        case 0: manifestVerificationResultString = "manifest valid"; break;
        case 1: manifestVerificationResultString = "reference hash value INVALID"; break;
        default: manifestVerificationResultString = "unknwon"; break;
      } // end switch()
      buffer.append(manifestVerificationResultString);
    } // end if
    buffer.append(Constants.LINE_SEPARATOR);
    return buffer.toString();
  } // end toString()


} // end class DsigManifestImplementation
