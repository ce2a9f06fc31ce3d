package iaik.server.modules.xml;

/**
 * A data object to be signed, or signed, by an XML signature.
 */
public interface DataObject {

  /**
   * Returns the URI by which the signature refers to the data.
   * 
   * @return the URI, <code>null</code> if the data is placed in the signature (enveloping)
   */
  String getURI();

  /**
   * Returns the ID of the signature's reference to this data object.
   * 
   * @return the reference ID, <code>null</code> to let the signature choose one
   */
  String getReferenceID();

  /**
   * Returns the Type URI of the reference to this data object.
   * 
   * @return the type URI, may be <code>null</code>
   */
  String getTypeURI();

  /**
   * Returns the MIME type of the data.
   * 
   * @return the MIME type, may be <code>null</code>
   */
  String getMimeType();
}
