// Stand-in for the outside package iaik.asn1.structures, written from this project's calls; hands on to BouncyCastle.
package iaik.asn1.structures;

import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;
import iaik.asn1.ObjectID;
import iaik.asn1.SEQUENCE;
import iaik.asn1.SET;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An attribute: type and values. Values of registered types decode into their registered
 * AttributeValue class.
 */
public class Attribute {

  private static final Map<ObjectID, Class> registered_ = new ConcurrentHashMap<ObjectID, Class>();

  private final ObjectID type_;
  private final ASN1Object[] values_;

  /**
   * Registers the class that decodes values of the given type; it needs a public no-argument
   * constructor.
   */
  public static void register(ObjectID type, Class valueClass) {
    registered_.put(type, valueClass);
  }

  public Attribute(ObjectID type, ASN1Object[] values) {
    type_ = type;
    values_ = values;
  }

  public Attribute(AttributeValue value) throws CodingException {
    this(value.getAttributeType(), new ASN1Object[] { value.toASN1Object() });
  }

  public ObjectID getType() {
    return type_;
  }

  public ASN1Object[] getValue() {
    return values_;
  }

  /**
   * Decodes the first value through the class registered for this type; null if none is
   * registered.
   */
  public AttributeValue getAttributeValue() throws CodingException {
    Class valueClass = registered_.get(type_);
    if (valueClass == null) {
      return null;
    }
    try {
      AttributeValue value = (AttributeValue) valueClass.getConstructor().newInstance();
      value.decode(values_[0]);
      return value;
    } catch (CodingException e) {
      throw e;
    } catch (Exception e) {
      throw new CodingException("Cannot decode attribute " + type_.getName() + ": " + e);
    }
  }

  public ASN1Object toASN1Object() {
    SEQUENCE seq = new SEQUENCE();
    seq.addComponent(type_);
    SET set = new SET();
    for (ASN1Object v : values_) {
      set.addComponent(v);
    }
    seq.addComponent(set);
    return seq;
  }

  public String toString() {
    return type_.getName();
  }
}
