// Stand-in for the outside package iaik.security.dh, written from this project's calls; wraps
// a JDK Diffie-Hellman private key.
package iaik.security.dh;

import java.math.BigInteger;

import javax.crypto.spec.DHParameterSpec;

/**
 * A Diffie-Hellman private key.
 */
public class DHPrivateKey implements javax.crypto.interfaces.DHPrivateKey {

  private static final long serialVersionUID = 1L;

  private final javax.crypto.interfaces.DHPrivateKey key_;

  public DHPrivateKey(javax.crypto.interfaces.DHPrivateKey key) {
    key_ = key;
  }

  public BigInteger getX() {
    return key_.getX();
  }

  public DHParameterSpec getParams() {
    return key_.getParams();
  }

  public String getAlgorithm() {
    return key_.getAlgorithm();
  }

  public String getFormat() {
    return key_.getFormat();
  }

  public byte[] getEncoded() {
    return key_.getEncoded();
  }
}
