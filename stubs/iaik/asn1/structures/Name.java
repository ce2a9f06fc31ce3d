// Stand-in for the outside package iaik.asn1.structures, written from this project's calls; hands on to BouncyCastle and the JDK.
package iaik.asn1.structures;

import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;
import iaik.asn1.DerCoder;

import javax.security.auth.x500.X500Principal;

/**
 * An X.500 distinguished name.
 */
public class Name {

  private final X500Principal principal_;

  /**
   * Creates a Name from a JDK principal.
   */
  public Name(X500Principal principal) {
    principal_ = principal;
  }

  /**
   * Returns the ASN.1 form.
   */
  public ASN1Object toASN1Object() {
    try {
      return DerCoder.decode(principal_.getEncoded());
    } catch (CodingException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Returns the name as an RFC 2253 string.
   */
  public String getRFC2253String() {
    return principal_.getName(X500Principal.RFC2253);
  }
}
