package iaik.server.modules.xml.crypto.alg.signature;

/**
 * XMLDSIG SHA512withRSAandMGF1 SignatureMethod.
 */
public class SHA512withRSAandMGF1MOAProxySignature extends MOAProxySignature
{
  /** The algorithm name for SHA512withRSAandMGF1 */
  private final static String ALGORITHM = "SHA512withRSAandMGF1";

  /**
   * Creates a MOAProxySignature
   */
  public SHA512withRSAandMGF1MOAProxySignature()
  {
    // The algorithm name is passed unchanged to the superclass; this class differs from its
    // siblings only in the name.
    super(ALGORITHM);
  }
}
