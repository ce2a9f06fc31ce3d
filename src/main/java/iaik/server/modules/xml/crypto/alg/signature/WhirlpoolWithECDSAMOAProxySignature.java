package iaik.server.modules.xml.crypto.alg.signature;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

/**
 * XMLDSIG WhirlpoolwithECDSA SignatureMethod.
 */
public class WhirlpoolWithECDSAMOAProxySignature extends iaik.server.modules.xml.crypto.alg.signature.MOAECDSAProxySignature
{
  /** The algorithm name for ECDSA with WHIRLPOOL */
  private static final String ALGORITHM = "WHIRLPOOLwithECDSA";

  /**
   * Created a Signature object
   *
   * @throws NoSuchAlgorithmException
   * @throws NoSuchProviderException
   */
  public WhirlpoolWithECDSAMOAProxySignature() throws NoSuchAlgorithmException, NoSuchProviderException
  {
    // The name passed on is spelled WHIRLPOOLwithECDSA, in upper case unlike the class name; the
    // superclass constructor may throw these checked exceptions.
    super(ALGORITHM);
  }
}
