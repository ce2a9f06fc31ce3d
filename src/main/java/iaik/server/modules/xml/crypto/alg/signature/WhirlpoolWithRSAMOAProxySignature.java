package iaik.server.modules.xml.crypto.alg.signature;

/**
 * XMLDSIG WhirlpoolwithRSA SignatureMethod.
 */
public class WhirlpoolWithRSAMOAProxySignature extends MOAProxySignature
{
  /** The algorithm name for RSA with WHIRLPOOL */
  private final static String ALGORITHM = "WHIRLPOOLwithRSA";

  /**
   * Created a Signature object
   */
  public WhirlpoolWithRSAMOAProxySignature()
  {
    // The name passed on is spelled WHIRLPOOLwithRSA, in upper case unlike the class name.
    super(ALGORITHM);
  }
}
