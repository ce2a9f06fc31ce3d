// Stand-in for the outside package iaik.asn1, written from this project's calls; hands on to BouncyCastle.
package iaik.asn1;

/**
 * An ASN.1 type: its tag and tag class.
 */
public class ASN {

  /** Tag class of context-specific tags. */
  static final int CONTEXT_SPECIFIC = 0x80;

  public static final ASN INTEGER = new ASN(2, "INTEGER");
  public static final ASN OCTET_STRING = new ASN(4, "OCTET STRING");
  public static final ASN NULL = new ASN(5, "NULL");
  public static final ASN ObjectID = new ASN(6, "OBJECT IDENTIFIER");
  public static final ASN UTF8String = new ASN(12, "UTF8String");
  public static final ASN SEQUENCE = new ASN(16, "SEQUENCE");
  public static final ASN SET = new ASN(17, "SET");
  public static final ASN UNKNOWN = new ASN(-1, "UNKNOWN");

  private final int tag_;
  private final int tagClass_;
  private final String name_;

  ASN(int tag, String name) {
    this(tag, 0, name);
  }

  ASN(int tag, int tagClass, String name) {
    tag_ = tag;
    tagClass_ = tagClass;
    name_ = name;
  }

  /**
   * Returns the tag number.
   */
  public int getTag() {
    return tag_;
  }

  public boolean equals(Object obj) {
    if (!(obj instanceof ASN)) {
      return false;
    }
    ASN other = (ASN) obj;
    return tag_ == other.tag_ && tagClass_ == other.tagClass_;
  }

  public int hashCode() {
    return tag_ ^ tagClass_;
  }

  public String toString() {
    return name_;
  }
}
