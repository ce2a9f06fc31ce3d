// Stand-in for the outside package iaik.asn1, written from this project's calls; hands on to BouncyCastle.
package iaik.asn1;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERUTF8String;

/**
 * ASN.1 UTF8String; its value is a String.
 */
public class UTF8String extends ASN1Object {

  private final String value_;

  public UTF8String(String value) {
    value_ = value;
  }

  /**
   * Decodes UTF-8 bytes to a String; malformed input is a coding error.
   */
  public static String getStringFromUTF8Encoding(byte[] utf8Encoding) throws CodingException {
    try {
      return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
          .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(utf8Encoding)).toString();
    } catch (CharacterCodingException e) {
      throw new CodingException("Invalid UTF-8 encoding: " + e.getMessage());
    }
  }

  public ASN getAsnType() {
    return ASN.UTF8String;
  }

  public Object getValue() {
    return value_;
  }

  public ASN1Primitive toASN1Primitive() {
    return new DERUTF8String(value_);
  }
}
