package iaik.server.modules.xml.crypto.alg.signature;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

/**
 * XMLDSIG SHA384withECDSA SignatureMethod.
 */
public class SHA384withECDSAMOAProxySignature extends iaik.server.modules.xml.crypto.alg.signature.MOAECDSAProxySignature
{
  /** The algorithm name for ECDSA with SHA384 */
  private static final String ALGORITHM = "SHA384withECDSA";

  /**
   * Created a Signature object
   *
   * @throws NoSuchAlgorithmException
   * @throws NoSuchProviderException
   */
  public SHA384withECDSAMOAProxySignature() throws NoSuchAlgorithmException, NoSuchProviderException
  {
    // The name is passed unchanged to the ECDSA superclass, whose constructor can throw these
    // checked exceptions, so they are redeclared here.
    super(ALGORITHM);
  }
}
