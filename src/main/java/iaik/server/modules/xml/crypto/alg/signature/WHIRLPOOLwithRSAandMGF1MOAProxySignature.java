package iaik.server.modules.xml.crypto.alg.signature;

/**
 * XMLDSIG WHIRLPOOLwithRSAandMGF1 SignatureMethod.
 */
public class WHIRLPOOLwithRSAandMGF1MOAProxySignature extends MOAProxySignature
{
  /** The algorithm name for WHIRLPOOLwithRSAandMGF1 */
  private final static String ALGORITHM = "WHIRLPOOLwithRSAandMGF1";

  /**
   * Creates a MOAProxySignature
   */
  public WHIRLPOOLwithRSAandMGF1MOAProxySignature()
  {
    // The name is passed unchanged to the superclass and is spelled with an upper case WHIRLPOOL
    // prefix.
    super(ALGORITHM);
  }
}
