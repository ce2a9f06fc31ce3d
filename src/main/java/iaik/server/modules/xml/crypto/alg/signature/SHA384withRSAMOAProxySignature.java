package iaik.server.modules.xml.crypto.alg.signature;

/**
 * XMLDSIG SHA384withRSA SignatureMethod.
 */
public class SHA384withRSAMOAProxySignature extends MOAProxySignature
{
  /** The algorithm name for RSA with SHA384 */
  private final static String ALGORITHM = "SHA384withRSA";

  /**
   * Created a Signature object
   */
  public SHA384withRSAMOAProxySignature()
  {
    // The algorithm name is passed unchanged to the superclass; this class differs from its
    // siblings only in the name.
    super(ALGORITHM);
  }
}
