package iaik.server.modules.cmsverify;

import iaik.asn1.ASN;
import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;
import iaik.asn1.ObjectID;
import iaik.asn1.SEQUENCE;
import iaik.asn1.UTF8String;
import iaik.asn1.structures.Attribute;

/**
 * A implementation of the ContentHints attribute as specified in [RFC2634]:
 * 
 * <pre>
 * id-aa-contentHint OBJECT IDENTIFIER ::= { iso(1) member-body(2) us(840)
 *     rsadsi(113549) pkcs(1) pkcs-9(9) smime(16) id-aa(2) 4 }
 * 
 * ContentHints ::= SEQUENCE {
 *       contentDescription UTF8String (SIZE (1..MAX)) OPTIONAL,
 *       contentType ContentType }
 * 
 * ContentType ::= OBJECT IDENTIFIER
 * </pre>
 * 
 */
public class ContentHintsImpl extends iaik.smime.ess.ContentHints {
  /**
   * Maximum number content descriptions in content hint.
   */
  private final static int contentDescriptionMax_ = 2;
  
  /**
   * The array of human readable description containing information
   * about the content or null if not available.
   */
  private UTF8String[] contentDescriptions_;
  
  /**
   * The imbedded content type.
   */
  private ObjectID contentType_;
  
  /**
   * The ASN.1 represenation of this content hint.
   */
  private ASN1Object asn1ContentHints_;
  
  /**
   * Register attribute.
   */
  static {
    // Runs on class initialization. The provider registers this class as well, so either path
    // binds the OID to it.
    Attribute.register(oid, ContentHintsImpl.class);
  }

  /**
   * Constructor.
   */
  public ContentHintsImpl() {
  }

  /**
   * Constructor.
   * 
   * @param contentType
   *          the imbedded content type
   */
  public ContentHintsImpl(ObjectID contentType) {
    this();
    if (contentType == null) {
      throw new IllegalArgumentException("Cannot create ContentHints. Missing content type!");
    }
    contentType_ = contentType;
  }

  /**
   * Constructor.
   * 
   * @param obj
   *          ContentHints coded as ASN.1 object
   * @exception CodingException
   *              If ContentHints is incorectly coded
   */
  public ContentHintsImpl(ASN1Object obj) throws CodingException {
    // Fields are filled only by decode; a malformed encoding throws from this constructor.
    this();
    decode(obj);
  }

  /**
   * @return the contentType
   */
  public ObjectID getContentType() {
    return contentType_;
  }

  /**
   * Sets the human readable description containing information about the content.
   * 
   * @param contentDescription
   *          the human readable description containing information about the
   *          content or null if not available
   */
  public void setContentDescription(String contentDescription) {
    if (contentDescription != null) {
      this.contentDescriptions_ = new UTF8String[] { new UTF8String(contentDescription) };
    } else {
      contentDescriptions_ = null;
    }
    // Drops the cached encoding so toASN1Object rebuilds it with the new description.
    asn1ContentHints_ = null;
  }
  
  /**
   * Sets the human readable description containing information about the content.
   * 
   * @param contentDescriptions
   *          the array of human readable description containing information
   *          about the content or null if not available
   */
  public void setContentDescriptions(String[] contentDescriptions) {
    if (contentDescriptions != null) {
      int size = contentDescriptions.length;
      // At most two descriptions are allowed. An empty array is accepted and encodes with only the
      // content type.
      if (size > contentDescriptionMax_) {
        throw new IllegalArgumentException("Too many contentDescription terms! Max "
            + contentDescriptionMax_ + " allowed!");
      }

      contentDescriptions_ = new UTF8String[size];
      for (int i = 0; i < size; i++) {
        String val = contentDescriptions[i];
        // Null elements are rejected because each one is wrapped in a UTF8String.
        if (val == null) {
          throw new IllegalArgumentException("contentDescription element must not be null!");
        }
        contentDescriptions_[i] = new UTF8String(val);
      }
    } else {
      contentDescriptions_ = null;
    }
    asn1ContentHints_ = null;
  }

  /**
   * Gets the human readable description containing information about the content.
   * 
   * @return the human readable description containing information about the
   *         content or null if not available
   */
  public String getContentDescription() {
    // Only the first description is returned; getContentDescriptions returns all of them.
    return ((contentDescriptions_ == null) || (contentDescriptions_.length == 0)) ? null
        : (String) contentDescriptions_[0].getValue();
  }

  /**
   * Gets the array of human readable description containing information about
   * the content.
   * 
   * @return the array of human readable description containing information about
   *         the content or null if not available
   */
  public String[] getContentDescriptions() {
    String[] values = null;
    if (contentDescriptions_ != null) {
      values = new String[contentDescriptions_.length];
      for (int i = 0; i < contentDescriptions_.length; i++) {
        values[i] = (String) contentDescriptions_[i].getValue();
      }
    }
    return values;
  }

  /**
   * Decode this content hint from ASN.1 encoded structure.
   * 
   * @param obj
   *          representation of this content hint as ASN.1 encoded object
   * @exception CodingException
   *              if this attribute was coded incorrectely
   */
  public void decode(ASN1Object obj) throws CodingException {
    int i = 0;
    int count = obj.countComponents();
    // Accepts one to three components: up to two UTF8String descriptions followed by the content
    // type OID.
    if (count == 0) {
      throw new CodingException("Invalid number of components (" + count + "). Min 1 required!");
    }
    if (count > 3) { // content descriptions plus the content type
      throw new CodingException("Invalid number of components (" + count + "). Max "
          + contentDescriptionMax_ + " allowed!");
    }
    // store ASN.1 representation
    asn1ContentHints_ = obj;

    // Every component except the last is a description. For example, three components give
    // descriptions at 0 and 1 and the type at 2.
    if (count > 1) {
      int contentDescriptionCount = count - 1;

      // read contentDescriptions
      contentDescriptions_ = new UTF8String[count - 1];
      for (i = 0; i < contentDescriptionCount; i++) {
        ASN1Object component = obj.getComponentAt(i);
        if (!component.isA(ASN.UTF8String)) {
          throw new CodingException("Invalid ASN.1 type (" + component.getAsnType()
              + ") of content description field! Expected UTF8String!");
        }
        contentDescriptions_[i] = (UTF8String) component;
      }
    }

    // After the loop i is count - 1, or it stays 0 when there are no descriptions, so this always
    // reads the last component.
    ASN1Object component = obj.getComponentAt(i);
    if (!component.isA(ASN.ObjectID)) {
      throw new CodingException("Invalid ASN.1 type (" + component.getAsnType()
          + ") of content type field! Expected ObjectID!");
    }
    // read contentType
    contentType_ = (ObjectID) obj.getComponentAt(i);
  }

  /**
   * Returns the ASN.1 represenatation of this content hint.
   * 
   * @return the ASN.1 represenatation of this content hint
   */
  public ASN1Object toASN1Object() {
    // A decoded instance returns the received ASN.1 unchanged, keeping its original encoding. The
    // setters clear this cache.
    if (asn1ContentHints_ != null) {
      return asn1ContentHints_;
    } else {
      SEQUENCE seq = new SEQUENCE();
      if (contentDescriptions_ != null) {
        for (int i = 0; i < contentDescriptions_.length; i++) {
          seq.addComponent(contentDescriptions_[i]);
        }
      }
      // contentType_ is null for an instance made with the no-argument constructor and never
      // decoded.
      seq.addComponent(contentType_);
      return seq;
    }
  }

  /**
   * Returns the type of this attribute.
   * 
   * @return the type of this attribute
   */
  public ObjectID getAttributeType() {
    return oid;
  }

  /**
   * Check if the given object is an ContentHints object and has the same content type and 
   * content descriptions.
   * 
   * @param obj
   *          object to compare
   * @return true if all instances of this class, as well as subclasses and
   *         superclass instances implement this method the same and are
   *         constructed from the ObjectIDs representing the same value. The
   *         content type and all content descriptions of the two objects must be
   *         equal in order to have the same value.
   */
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof ContentHintsImpl)) {
      return false;
    }

    ContentHintsImpl other = (ContentHintsImpl) obj;
    // Descriptions match if both are absent, or if both have the same length and equal elements in
    // order. Exactly one absent means unequal.
    if (this.contentDescriptions_ != null && other.contentDescriptions_ != null) {
      if (this.contentDescriptions_.length != other.contentDescriptions_.length) {
        return false;
      }
      for (int i = 0; i < this.contentDescriptions_.length; i++) {
        if (!this.contentDescriptions_[i].equals(other.contentDescriptions_[i])) {
          return false;
        }
      }
    } else if ((contentDescriptions_ == null && other.contentDescriptions_ == null) == false)
    {
      return false;
    }
    // The content type is compared last and must be set on this instance.
    return this.contentType_.equals(other.contentType_);
  }

  /**
   * The hashCode of a ContentHints object is its contentType, since this is the
   * most accurate information.
   * 
   * @return a hashCode for this ContentHintsImpl.
   */
  public int hashCode() {
    // Uses only the content type, which equals also requires to match, so equal objects share a
    // hash code.
    return contentType_.hashCode();
  }
  
  /**
   * Get a string describing this content hints attribute.
   * 
   * @return a string describing this content hints attribute.
   */
  public String toString() {
    StringBuffer buf = new StringBuffer();
    if (this.contentDescriptions_ != null) {
      for (int i = 0; i < this.contentDescriptions_.length; i++) {
        buf.append("contentDescription: " + this.contentDescriptions_[i].getValue() + "\n");
      }
    }
    // Descriptions come first, one per line, followed by the content type name.
    buf.append("contentType: " + this.contentType_.getName());
    return buf.toString();
  } 
}
