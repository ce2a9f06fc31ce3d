// Stand-in for the outside package iaik.asn1, written from this project's calls; hands on to BouncyCastle.
package iaik.asn1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;

/**
 * ASN.1 OBJECT IDENTIFIER, with a readable name where one is known.
 */
public class ObjectID extends ASN1Object {

  private static final Map<String, String> names_ = new ConcurrentHashMap<String, String>();

  public static final ObjectID contentType = new ObjectID("1.2.840.113549.1.9.3", "contentType");
  public static final ObjectID messageDigest = new ObjectID("1.2.840.113549.1.9.4", "messageDigest");
  public static final ObjectID signingTime = new ObjectID("1.2.840.113549.1.9.5", "signingTime");
  public static final ObjectID pkcs7_data = new ObjectID("1.2.840.113549.1.7.1", "data");

  private final String id_;

  public ObjectID(String id) {
    // checks the syntax
    id_ = new ASN1ObjectIdentifier(id).getId();
  }

  /**
   * Creates an object identifier and registers its name.
   */
  public ObjectID(String id, String name) {
    this(id);
    names_.put(id_, name);
  }

  /**
   * Returns the dotted identifier string.
   */
  public String getID() {
    return id_;
  }

  /**
   * Returns the registered name, or the dotted string.
   */
  public String getName() {
    String name = names_.get(id_);
    return (name != null) ? name : id_;
  }

  public ASN getAsnType() {
    return ASN.ObjectID;
  }

  public Object getValue() {
    return id_;
  }

  public ASN1Primitive toASN1Primitive() {
    return new ASN1ObjectIdentifier(id_);
  }

  public boolean equals(Object obj) {
    return (obj instanceof ObjectID) && id_.equals(((ObjectID) obj).id_);
  }

  public int hashCode() {
    return id_.hashCode();
  }

  public String toString() {
    return getName();
  }
}
