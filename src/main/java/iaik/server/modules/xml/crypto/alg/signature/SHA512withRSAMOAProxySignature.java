package iaik.server.modules.xml.crypto.alg.signature;

/**
 * XMLDSIG SHA512withRSA SignatureMethod.
 */
public class SHA512withRSAMOAProxySignature extends MOAProxySignature
{
  /** The algorithm name for RSA with SHA512 */
  private final static String ALGORITHM = "SHA512withRSA";

  /**
   * Created a Signature object
   */
  public SHA512withRSAMOAProxySignature()
  {
    // The algorithm name is passed unchanged to the superclass; this class differs from its
    // siblings only in the name.
    super(ALGORITHM);
  }
}
