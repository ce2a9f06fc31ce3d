package iaik.server.modules.xmlsign;

import iaik.server.modules.xml.XMLNodeListDataObject;

import org.w3c.dom.NodeList;

/**
 * A <code>DelegatedXMLNodeListDataObject</code> is a proxy for an {@link XMLNodeListDataObject}.
 * An <code>XMLSignature</code> may use the proxy as a <code>XMLNodeListDataObject</code> 
 * (with a appropriate URI), implicitly invoking the provided backing <code>XMLNodeListDataObject</code>.
 * <p>
 * The following example creates a <code>DelegatedXMLNodeListDataObject</code> that delegates 
 * to a supplied backer. The different URI dominates the 
 * actual URI of the backing <code>XMLNodeListDataObject</code>:
 * <p>
 * <pre>
 * XMLNodeListDataObject dataObject = ...;
 * String signedURI = ...;
 * 
 * DelegatedXMLNodeListDataObject testObject = new DelegatedXMLNodeListDataObject(dataObject, signedURI);
 * ...
 * </pre>
 *  
 */
public class DelegatedXMLNodeListDataObject implements XMLNodeListDataObject
{

  /**
   * the data object backing up the proxy
   */
  protected XMLNodeListDataObject dataObject_ = null;

  /**
   * the altered (signed) URI
   */
  protected String uri_ = null;

  /**
   * Create a new <code>DelegatedXMLNodeListDataObject</code>.
   * <p>
   * @param dataObject the data object backing up this proxy object. May <b>not</b> be <code>null</code>.
   * @param uri the uri. May be <code>null</code>.
   * <p>
   */
  public DelegatedXMLNodeListDataObject(XMLNodeListDataObject dataObject, String uri)
  {
    // A null backer is not rejected here; it surfaces as a NullPointerException on the first
    // delegated call.
    dataObject_ = dataObject;
    uri_ = uri;
  }

  //
  // Implements XMLNodeListDataObject
  //

  /* 
   * (non-Javadoc)
   * @see iaik.server.modules.xml.XMLNodeListDataObject#getNodeList()
   */
  public NodeList getNodeList()
  {
    // The node list is taken from the backer on each call and is not copied by the proxy.
    return dataObject_.getNodeList();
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
