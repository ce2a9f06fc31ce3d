package iaik.server.modules.xmlverify;

/**
 * A dsig:Reference together with the outcome of checking its hash value.
 */
public interface ReferenceData
  extends ReferenceInfo
{

  /**
   * The outcome of the hash value check: -1 not verified, 0 valid, 1 invalid.
   */
  public Integer getReferenceVerificationResult();

} // end interface ReferenceData
