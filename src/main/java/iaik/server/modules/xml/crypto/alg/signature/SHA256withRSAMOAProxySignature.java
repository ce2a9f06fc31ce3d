package iaik.server.modules.xml.crypto.alg.signature;

/**
 * XMLDSIG SHA256withRSA SignatureMethod.
 */
public class SHA256withRSAMOAProxySignature extends MOAProxySignature
{
  /** The algorithm name for RSA with SHA256 */
  private final static String ALGORITHM = "SHA256withRSA";

  /**
   * Created a Signature object
   */
  public SHA256withRSAMOAProxySignature()
  {
    // The algorithm name is passed unchanged to the superclass; this class differs from its
    // siblings only in the name.
    super(ALGORITHM);
  }
}
