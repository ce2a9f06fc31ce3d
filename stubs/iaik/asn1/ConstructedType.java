// Stand-in for the outside package iaik.asn1, written from this project's calls; hands on to BouncyCastle.
package iaik.asn1;

import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;

/**
 * A SEQUENCE or SET: an ordered list of components.
 */
public abstract class ConstructedType extends ASN1Object {

  protected List<ASN1Object> components_ = new ArrayList<ASN1Object>();

  public int countComponents() {
    return components_.size();
  }

  public ASN1Object getComponentAt(int index) {
    return components_.get(index);
  }

  public void addComponent(ASN1Object component) {
    components_.add(component);
  }

  public Object getValue() {
    return components_.toArray(new ASN1Object[0]);
  }

  public String toString() {
    return getAsnType() + ": " + components_;
  }

  ASN1EncodableVector vector() {
    ASN1EncodableVector v = new ASN1EncodableVector();
    for (ASN1Object c : components_) {
      v.add(c.toASN1Primitive());
    }
    return v;
  }
}
