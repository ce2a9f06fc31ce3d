/*
 * Wraps MOAProxySignature for ECDSA so that signature values go out and come in in the form the
 * caller needs, whatever form the key module produces. Signing detects whether the module returned
 * DER and converts between a DER SEQUENCE of r and s and their fixed-width concatenation, as
 * p1363Format_ requires. Verifying turns a P1363 value into DER before the crypto module sees it.
 */
package iaik.server.modules.xml.crypto.alg.signature;

import java.io.IOException;
import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.interfaces.ECPublicKey;
import java.util.Arrays;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;

/**
 * An ECDSA signature made by the key module and verified by the crypto module. Signature values
 * are DER encoded (a SEQUENCE of r and s), or, in P1363 format, r and s concatenated; a value
 * the key module gives in the other form is converted.
 */
public class MOAECDSAProxySignature extends MOAProxySignature
{
  /** Whether values are in P1363 format (r and s concatenated). */
  protected boolean p1363Format_;

  /**
   * Creates an ECDSA signature with DER encoded values.
   * 
   * @param algorithm the algorithm name, e.g. "SHA256withECDSA"
   */
  public MOAECDSAProxySignature(String algorithm) throws NoSuchAlgorithmException, NoSuchProviderException
  {
    this(algorithm, false);
  }

  /**
   * Creates an ECDSA signature.
   * 
   * @param algorithm the algorithm name, e.g. "SHA256withECDSA"
   * @param p1363Format whether values are r and s concatenated instead of DER encoded
   */
  public MOAECDSAProxySignature(String algorithm, boolean p1363Format)
    throws NoSuchAlgorithmException, NoSuchProviderException
  {
    super(algorithm);
    p1363Format_ = p1363Format;
  }

  protected byte[] engineSign() throws SignatureException
  {
    // The key module's value may be in either form, so the form is detected rather than assumed.
    byte[] value = super.engineSign();
    boolean der = isDER(value);
    if (p1363Format_) {
      // A value that is not DER is taken to be r and s concatenated already.
      if (!der) {
        return value;
      }
      // Each half is as wide as the curve order: a 256-bit order gives (256 + 7) / 8 = 32, so the
      // result is a 64-byte value. If the public key is not an ECPublicKey, -1 makes derToP1363
      // use the longer of r and s.
      int length = -1;
      if (privateKey_.getPublicKey() instanceof ECPublicKey) {
        length = (((ECPublicKey) privateKey_.getPublicKey()).getParams().getOrder().bitLength() + 7) / 8;
      }
      return derToP1363(value, length);
    }
    return der ? value : p1363ToDER(value);
  }

  protected boolean engineVerify(byte[] sigBytes) throws SignatureException
  {
    // The crypto module receives DER, so P1363 input is converted first, while DER input passes
    // unchanged.
    return super.engineVerify(p1363Format_ ? p1363ToDER(sigBytes) : sigBytes);
  }

  /**
   * Tells whether the value is a DER encoded SEQUENCE of two INTEGERs.
   */
  protected static boolean isDER(byte[] value)
  {
    // The shortest DER SEQUENCE of two INTEGERs is 8 bytes (tag, length, then two one-byte
    // INTEGERs), so anything shorter or not starting with the SEQUENCE tag 0x30 is rejected
    // without parsing. Re-encoding and comparing the bytes also rejects any value whose DER
    // re-encoding differs from it.
    if (value.length < 8 || value[0] != 0x30) {
      return false;
    }
    try {
      ASN1Sequence sequence = ASN1Sequence.getInstance(value);
      return sequence.size() == 2 && sequence.getObjectAt(0) instanceof ASN1Integer
          && sequence.getObjectAt(1) instanceof ASN1Integer
          && Arrays.equals(sequence.getEncoded(ASN1Encoding.DER), value);
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Converts r and s concatenated to a DER encoded SEQUENCE.
   */
  protected static byte[] p1363ToDER(byte[] value) throws SignatureException
  {
    if (value.length == 0 || value.length % 2 != 0) {
      throw new SignatureException("Invalid ECDSA signature value.");
    }
    int half = value.length / 2;
    // Signum 1 reads each half as unsigned, so a leading byte of 0x80 or more does not make r or s
    // negative.
    BigInteger r = new BigInteger(1, Arrays.copyOfRange(value, 0, half));
    BigInteger s = new BigInteger(1, Arrays.copyOfRange(value, half, value.length));
    try {
      return new DERSequence(new ASN1Encodable[] { new ASN1Integer(r), new ASN1Integer(s) })
          .getEncoded(ASN1Encoding.DER);
    } catch (IOException e) {
      throw new SignatureException("Encoding the ECDSA signature value failed.", e);
    }
  }

  /**
   * Converts a DER encoded SEQUENCE to r and s concatenated, each of the given length (or of
   * the length of the longer one if the length is not known).
   */
  protected static byte[] derToP1363(byte[] value, int length) throws SignatureException
  {
    ASN1Sequence sequence = ASN1Sequence.getInstance(value);
    // toByteArray may add a 0x00 sign byte, giving 33 bytes for a 256-bit r with its top bit set;
    // the next step strips it.
    byte[] r = ((ASN1Integer) sequence.getObjectAt(0)).getPositiveValue().toByteArray();
    byte[] s = ((ASN1Integer) sequence.getObjectAt(1)).getPositiveValue().toByteArray();
    r = stripLeadingZeros(r);
    s = stripLeadingZeros(s);
    if (length < 0) {
      length = Math.max(r.length, s.length);
    }
    if (r.length > length || s.length > length) {
      throw new SignatureException("Invalid ECDSA signature value.");
    }
    // Each value is right-aligned in its half with zero padding; for example, a 31-byte r in a
    // 32-byte half starts at offset 1.
    byte[] result = new byte[2 * length];
    System.arraycopy(r, 0, result, length - r.length, r.length);
    System.arraycopy(s, 0, result, 2 * length - s.length, s.length);
    return result;
  }

  private static byte[] stripLeadingZeros(byte[] bytes)
  {
    int i = 0;
    // The loop stops before the last byte, so a zero value still yields one byte.
    while (i < bytes.length - 1 && bytes[i] == 0) {
      i++;
    }
    return Arrays.copyOfRange(bytes, i, bytes.length);
  }
}
