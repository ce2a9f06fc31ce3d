// Stand-in for the outside package iaik.asn1, written from this project's calls; hands on to BouncyCastle.
package iaik.asn1;

/**
 * Signals an ASN.1 encoding or decoding error.
 */
public class CodingException extends Exception {

  public CodingException(String message) {
    super(message);
  }
}
