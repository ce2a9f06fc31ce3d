package iaik.server.modules.xml;

/**
 * The XAdES DataObjectFormat property: describes the format of a signed data object.
 */
public interface DataObjectFormat extends Property {

  /**
   * Returns the description.
   * 
   * @return the description, or <code>null</code> if not given
   */
  String getDescription();

  /**
   * Returns the object identifier.
   * 
   * @return the object identifier, or <code>null</code> if not given
   */
  ObjectIdentifier getObjectIdentifier();

  /**
   * Returns the MIME type of the data object.
   * 
   * @return the MIME type, or <code>null</code> if not given
   */
  String getMimeType();

  /**
   * Returns the encoding of the data object.
   * 
   * @return the encoding, or <code>null</code> if not given
   */
  String getEncoding();

  /**
   * Returns the ObjectReference, the URI of the reference to the described data object.
   * 
   * @return the object reference, e.g. "#reference-1"
   */
  String getObjectReference();
}
