// Stand-in for the outside package iaik.asn1, written from this project's calls; hands on to BouncyCastle.
package iaik.asn1;

import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.ASN1UTF8String;

/**
 * An ASN.1 value. Constructed values hold their components; every value converts to and from
 * BouncyCastle's ASN.1 objects, which do the DER work.
 */
public abstract class ASN1Object {

  /**
   * Returns the ASN.1 type of this value.
   */
  public abstract ASN getAsnType();

  /**
   * Returns the Java value (BigInteger, String, byte[], the inner object of a tagged value...).
   */
  public abstract Object getValue();

  /**
   * Converts this value to BouncyCastle's form.
   */
  public abstract ASN1Primitive toASN1Primitive();

  /**
   * Whether this value is of the given type.
   */
  public boolean isA(ASN type) {
    return getAsnType().equals(type);
  }

  /**
   * Number of components of a constructed value; 0 for a primitive one.
   */
  public int countComponents() {
    return 0;
  }

  /**
   * Returns the component at the given index of a constructed value.
   */
  public ASN1Object getComponentAt(int index) {
    throw new IndexOutOfBoundsException(getAsnType() + " has no components");
  }

  public boolean equals(Object obj) {
    return (obj instanceof ASN1Object) && toASN1Primitive().equals(((ASN1Object) obj).toASN1Primitive());
  }

  public int hashCode() {
    return toASN1Primitive().hashCode();
  }

  public String toString() {
    return getAsnType() + ": " + getValue();
  }

  /**
   * Builds the value for a BouncyCastle ASN.1 object.
   */
  public static ASN1Object create(ASN1Encodable encodable) {
    ASN1Primitive p = encodable.toASN1Primitive();
    if (p instanceof ASN1Sequence || p instanceof ASN1Set) {
      ConstructedType c = (p instanceof ASN1Sequence) ? new SEQUENCE() : new SET();
      Enumeration e = (p instanceof ASN1Sequence) ? ((ASN1Sequence) p).getObjects() : ((ASN1Set) p).getObjects();
      while (e.hasMoreElements()) {
        c.addComponent(create((ASN1Encodable) e.nextElement()));
      }
      return c;
    }
    if (p instanceof ASN1ObjectIdentifier) {
      return new ObjectID(((ASN1ObjectIdentifier) p).getId());
    }
    if (p instanceof ASN1Integer) {
      return new INTEGER(((ASN1Integer) p).getValue());
    }
    if (p instanceof ASN1OctetString) {
      return new OCTET_STRING(((ASN1OctetString) p).getOctets());
    }
    if (p instanceof ASN1UTF8String) {
      return new UTF8String(((ASN1UTF8String) p).getString());
    }
    if (p instanceof ASN1TaggedObject && ((ASN1TaggedObject) p).getTagClass() == org.bouncycastle.asn1.BERTags.CONTEXT_SPECIFIC
        && ((ASN1TaggedObject) p).isExplicit()) {
      ASN1TaggedObject t = (ASN1TaggedObject) p;
      return new CON_SPEC(t.getTagNo(), create(t.getExplicitBaseObject()));
    }
    return new OtherValue(p);
  }
}
