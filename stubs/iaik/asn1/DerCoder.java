// Stand-in for the outside package iaik.asn1, written from this project's calls; hands on to BouncyCastle.
package iaik.asn1;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Primitive;

/**
 * DER encoder and decoder.
 */
public class DerCoder {

  private DerCoder() {
  }

  /**
   * DER-encodes the given value.
   */
  public static byte[] encode(ASN1Object obj) {
    try {
      return obj.toASN1Primitive().getEncoded(ASN1Encoding.DER);
    } catch (IOException e) {
      throw new IllegalStateException("DER encoding failed: " + e.getMessage(), e);
    }
  }

  /**
   * Decodes one DER/BER value.
   */
  public static ASN1Object decode(byte[] encoding) throws CodingException {
    try {
      return ASN1Object.create(ASN1Primitive.fromByteArray(encoding));
    } catch (IOException | RuntimeException e) {
      throw new CodingException("ASN.1 decoding failed: " + e.getMessage());
    }
  }
}
