package iaik.server.modules.xml.crypto.alg.signature;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

/**
 * XMLDSIG SHA256withECDSA SignatureMethod.
 */
public class SHA256withECDSAMOAProxySignature extends iaik.server.modules.xml.crypto.alg.signature.MOAECDSAProxySignature
{
  /** The algorithm name for ECDSA with SHA256 */
  private static final String ALGORITHM = "SHA256withECDSA";

  /**
   * Created a Signature object
   *
   * @throws NoSuchAlgorithmException
   * @throws NoSuchProviderException
   */
  public SHA256withECDSAMOAProxySignature() throws NoSuchAlgorithmException, NoSuchProviderException
  {
    // The name is passed unchanged to the ECDSA superclass, whose constructor can throw these
    // checked exceptions, so they are redeclared here.
    super(ALGORITHM);
  }
}
