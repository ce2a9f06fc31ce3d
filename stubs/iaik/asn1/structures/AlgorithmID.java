// Stand-in for the outside package iaik.asn1.structures, written from this project's calls; hands on to BouncyCastle.
package iaik.asn1.structures;

import iaik.asn1.ASN;
import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;
import iaik.asn1.ObjectID;
import iaik.asn1.SEQUENCE;

import org.bouncycastle.asn1.DERNull;

/**
 * An AlgorithmIdentifier: algorithm object identifier and optional parameters.
 */
public class AlgorithmID implements Cloneable {

  public static final AlgorithmID md2 = new AlgorithmID("1.2.840.113549.2.2", "MD2");
  public static final AlgorithmID md5 = new AlgorithmID("1.2.840.113549.2.5", "MD5");
  public static final AlgorithmID sha = new AlgorithmID("1.3.14.3.2.18", "SHA");
  public static final AlgorithmID sha1 = new AlgorithmID("1.3.14.3.2.26", "SHA1");
  public static final AlgorithmID sha224 = new AlgorithmID("2.16.840.1.101.3.4.2.4", "SHA224");
  public static final AlgorithmID sha256 = new AlgorithmID("2.16.840.1.101.3.4.2.1", "SHA256");
  public static final AlgorithmID sha384 = new AlgorithmID("2.16.840.1.101.3.4.2.2", "SHA384");
  public static final AlgorithmID sha512 = new AlgorithmID("2.16.840.1.101.3.4.2.3", "SHA512");
  public static final AlgorithmID ripeMd128 = new AlgorithmID("1.3.36.3.2.2", "RIPEMD128");
  public static final AlgorithmID ripeMd160 = new AlgorithmID("1.3.36.3.2.1", "RIPEMD160");
  public static final AlgorithmID whirlpool = new AlgorithmID("1.0.10118.3.0.55", "WHIRLPOOL");

  public static final AlgorithmID rsa = new AlgorithmID("2.5.8.1.1", "RSA");
  public static final AlgorithmID rsaEncryption = new AlgorithmID("1.2.840.113549.1.1.1", "rsaEncryption");
  public static final AlgorithmID md2WithRSAEncryption = new AlgorithmID("1.2.840.113549.1.1.2", "md2WithRSAEncryption");
  public static final AlgorithmID md5WithRSAEncryption = new AlgorithmID("1.2.840.113549.1.1.4", "md5WithRSAEncryption");
  public static final AlgorithmID sha1WithRSAEncryption = new AlgorithmID("1.2.840.113549.1.1.5", "sha1WithRSAEncryption");
  public static final AlgorithmID sha1WithRSAEncryption_ = new AlgorithmID("1.3.14.3.2.29", "sha1WithRSAEncryption_");
  public static final AlgorithmID sha224WithRSAEncryption = new AlgorithmID("1.2.840.113549.1.1.14", "sha224WithRSAEncryption");
  public static final AlgorithmID sha256WithRSAEncryption = new AlgorithmID("1.2.840.113549.1.1.11", "sha256WithRSAEncryption");
  public static final AlgorithmID sha384WithRSAEncryption = new AlgorithmID("1.2.840.113549.1.1.12", "sha384WithRSAEncryption");
  public static final AlgorithmID sha512WithRSAEncryption = new AlgorithmID("1.2.840.113549.1.1.13", "sha512WithRSAEncryption");
  public static final AlgorithmID rsaSignatureWithRipemd160 = new AlgorithmID("1.3.36.3.3.1.2", "rsaSignatureWithRipemd160");
  public static final AlgorithmID rsaSignatureWithRipemd128 = new AlgorithmID("1.3.36.3.3.1.3", "rsaSignatureWithRipemd128");
  public static final AlgorithmID mgf1 = new AlgorithmID("1.2.840.113549.1.1.8", "MGF1");

  public static final AlgorithmID dsaWithSHA = new AlgorithmID("1.3.14.3.2.13", "dsaWithSHA");
  public static final AlgorithmID dsaWithSHA1 = new AlgorithmID("1.2.840.10040.4.3", "dsaWithSHA1");
  public static final AlgorithmID dsa_With_SHA1 = new AlgorithmID("1.3.14.3.2.27", "dsa_With_SHA1");
  public static final AlgorithmID ecdsa = new AlgorithmID("1.2.840.10045.2.1", "ECDSA");
  public static final AlgorithmID ecdsa_With_SHA1 = new AlgorithmID("1.2.840.10045.4.1", "ecdsa-with-SHA1");

  private ObjectID algorithm_;
  private ASN1Object parameter_;
  private boolean absentParametersAsNull_ = false;

  /**
   * Creates an algorithm identifier with a registered name and absent parameters.
   */
  public AlgorithmID(String id, String name) {
    algorithm_ = new ObjectID(id, name);
  }

  /**
   * Decodes an AlgorithmIdentifier SEQUENCE.
   */
  public AlgorithmID(ASN1Object obj) throws CodingException {
    if (!obj.isA(ASN.SEQUENCE) || obj.countComponents() < 1 || obj.countComponents() > 2
        || !obj.getComponentAt(0).isA(ASN.ObjectID)) {
      throw new CodingException("Invalid AlgorithmIdentifier encoding");
    }
    algorithm_ = (ObjectID) obj.getComponentAt(0);
    if (obj.countComponents() == 2) {
      parameter_ = obj.getComponentAt(1);
    }
  }

  public ObjectID getAlgorithm() {
    return algorithm_;
  }

  public String getName() {
    return algorithm_.getName();
  }

  /**
   * Returns the parameters, or null if absent.
   */
  public ASN1Object getParameter() {
    return parameter_;
  }

  public void setParameter(ASN1Object parameter) {
    parameter_ = parameter;
  }

  /**
   * Whether absent parameters are encoded as ASN.1 NULL.
   */
  public void encodeAbsentParametersAsNull(boolean asNull) {
    absentParametersAsNull_ = asNull;
  }

  public ASN1Object toASN1Object() {
    SEQUENCE seq = new SEQUENCE();
    seq.addComponent(algorithm_);
    if (parameter_ != null) {
      seq.addComponent(parameter_);
    } else if (absentParametersAsNull_) {
      seq.addComponent(ASN1Object.create(DERNull.INSTANCE));
    }
    return seq;
  }

  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Two algorithm identifiers are equal if their algorithms are.
   */
  public boolean equals(Object obj) {
    return (obj instanceof AlgorithmID) && algorithm_.equals(((AlgorithmID) obj).algorithm_);
  }

  public int hashCode() {
    return algorithm_.hashCode();
  }

  public String toString() {
    return getName();
  }
}
