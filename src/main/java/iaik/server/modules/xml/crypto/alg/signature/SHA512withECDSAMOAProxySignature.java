package iaik.server.modules.xml.crypto.alg.signature;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

/**
 * XMLDSIG SHA512withECDSA SignatureMethod.
 */
public class SHA512withECDSAMOAProxySignature extends iaik.server.modules.xml.crypto.alg.signature.MOAECDSAProxySignature
{
  /** The algorithm name for ECDSA with SHA512 */
  private static final String ALGORITHM = "SHA512withECDSA";

  /**
   * Created a Signature object
   *
   * @throws NoSuchAlgorithmException
   * @throws NoSuchProviderException
   */
  public SHA512withECDSAMOAProxySignature() throws NoSuchAlgorithmException, NoSuchProviderException
  {
    // The name is passed unchanged to the ECDSA superclass, whose constructor can throw these
    // checked exceptions, so they are redeclared here.
    super(ALGORITHM);
  }
}
