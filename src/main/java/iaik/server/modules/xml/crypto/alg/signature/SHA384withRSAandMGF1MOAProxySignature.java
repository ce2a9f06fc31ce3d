package iaik.server.modules.xml.crypto.alg.signature;

/**
 * XMLDSIG SHA384withRSAandMGF1 SignatureMethod.
 */
public class SHA384withRSAandMGF1MOAProxySignature extends MOAProxySignature
{
  /** The algorithm name for SHA384withRSAandMGF1 */
  private final static String ALGORITHM = "SHA384withRSAandMGF1";

  /**
   * Creates a MOAProxySignature
   */
  public SHA384withRSAandMGF1MOAProxySignature()
  {
    // The algorithm name is passed unchanged to the superclass; this class differs from its
    // siblings only in the name.
    super(ALGORITHM);
  }
}
