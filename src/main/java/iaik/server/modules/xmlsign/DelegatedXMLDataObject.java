package iaik.server.modules.xmlsign;

import iaik.server.modules.xml.XMLDataObject;

import org.w3c.dom.Element;

/**
 * A <code>DelegatedXMLDataObject</code> is a proxy for an
 * XMLDataObject. An <code>XMLSignature</code> may use the proxy as a
 * <code>XMLDataObject</code> (with a appropriate URI), implicitly invoking 
 * the provided backing <code>XMLDataObject</code>.
 * <p>
 * The following example creates a <code>DelegatedXMLDataObject</code> that delegates 
 * to a supplied backer. The different URI dominates the 
 * actual URI of the backing <code>XMLDataObject</code>:
 * <p>
 * <pre>
 * XMLDataObject dataObject = ...;
 * String signedURI = ...;
 * 
 * DelegatedXMLDataObject testObject = new DelegatedXMLDataObject(dataObject, signedURI);
 * ...
 * </pre>
 *  
 */
public class DelegatedXMLDataObject implements XMLDataObject
{

  /**
   * the data object backing up the proxy
   */
  protected XMLDataObject dataObject_ = null;

  /**
   * the altered (signed) URI
   */
  protected String uri_ = null;

  /**
   * Create a new <code>DelegatedXMLDataObject</code>.
   * <p>
   * @param dataObject the data object backing up this proxy object. May <b>not</b> be <code>null</code>.
   * @param uri the uri. May be <code>null</code>.
   * <p>
   */
  public DelegatedXMLDataObject(XMLDataObject dataObject, String uri)
  {
    // A null backer is not rejected here; it surfaces as a NullPointerException on the first
    // delegated call.
    dataObject_ = dataObject;
    uri_ = uri;
  }

  //
  // Implements XMLDataObject
  //

  /**
   * Get the XML data of the backing data object.
   * <p>
   * @return the XML data.
   */
  public Element getElement()
  {
    // The backer's element is returned as is, so changes made through it affect the backer.
    return dataObject_.getElement();
  }

  /* 
   * (non-Javadoc)
   * @see iaik.server.modules.xml.DataObject#getURI()
   */
  public String getURI()
  {
    // Only the URI is held by the proxy; it replaces the backer's URI and may be null.
    return uri_;
  }

  /**
   * Get the reference ID of the backing data object.
   * <p>
   * @return the reference ID of the backing data object.
   */
  public String getReferenceID()
  {
    // This and the remaining getters read from the backer on every call, so later changes to the
    // backer are visible.
    return dataObject_.getReferenceID();
  }

  /**
   * Get the type URI.
   * <p>
   * @return the type URI. May be <code>null</code>.
   */
  public String getTypeURI()
  {
    return dataObject_.getTypeURI();
  }

  /* 
   * (non-Javadoc)
   * @see iaik.server.modules.xml.DataObject#getMimeType()
   */
  public String getMimeType()
  {
    return dataObject_.getMimeType();
  }
}
