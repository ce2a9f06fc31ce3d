package iaik.server.modules.xml.crypto.alg.signature;

/**
 * XMLDSIG SHA256withRSAandMGF1 SignatureMethod.
 */
public class SHA256withRSAandMGF1MOAProxySignature extends MOAProxySignature
{
  /** The algorithm name for SHA256withRSAandMGF1 */
  private final static String ALGORITHM = "SHA256withRSAandMGF1";

  /**
   * Creates a MOAProxySignature
   */
  public SHA256withRSAandMGF1MOAProxySignature()
  {
    // The algorithm name is passed unchanged to the superclass; this class differs from its
    // siblings only in the name.
    super(ALGORITHM);
  }
}
