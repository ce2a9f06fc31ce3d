package iaik.server.modules.xmlsign;

import iaik.server.modules.xml.BinaryDataObject;

import java.io.InputStream;

/**
 * A <code>DelegatedBinaryDataObject</code> is a proxy for a
 * BinaryDataObject. An <code>XMLSignature</code> may use the proxy
 * as a <code>BinaryDataObject</code> (with a appropriate URI), implicitly invoking 
 * the provided backing <code>BinaryDataObject</code>.
 * <p>
 * The following example creates a <code>DelegatedBinaryDataObject</code> that delegates 
 * to a supplied backer. The different URI dominates the 
 * actual URI of the backing <code>BinaryDataObject</code>:
 * <p>
 * <pre>
 * BinaryDataObject dataObject = ...;
 * String signedURI = ...;
 * 
 * DelegatedBinaryDataObject testObject = new DelegatedBinaryDataObject(dataObject, signedURI);
 * ...
 * </pre>
 *  
 */
public class DelegatedBinaryDataObject implements BinaryDataObject
{

  /**
   * the data object backing up the proxy
   */
  protected BinaryDataObject dataObject_ = null;

  /**
   * the altered (signed) URI
   */
  protected String uri_ = null;

  /**
   * Create a new <code>DelegatedBinaryDataObject</code>.
   * <p>
   * @param dataObject the data object backing up this proxy object. May <b>not</b> be <code>null</code>.
   * @param uri the uri. May be <code>null</code>.
   * <p>
   */
  public DelegatedBinaryDataObject(BinaryDataObject dataObject, String uri)
  {
    // A null backer is not rejected here; it surfaces as a NullPointerException on the first
    // delegated call.
    dataObject_ = dataObject;
    uri_ = uri;
  }

  //
  // Implements BinaryDataObject
  //

  /*
   * (non-Javadoc)
   * @see iaik.server.modules.xml.BinaryDataObject#getURI()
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
    // Unlike the URI, this and the remaining getters read from the backer on every call, so later
    // changes to the backer are visible.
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
   * @see iaik.server.modules.xml.BinaryDataObject#getMimeType()
   */
  public String getMimeType()
  {
    return dataObject_.getMimeType();
  }

  //
  // Implements implicit object invocation
  //

  /* 
   * (non-Javadoc)
   * @see iaik.server.modules.xml.BinaryDataObject#getInputStream()
   */
  public InputStream getInputStream()
  {
    // The stream comes from the backer, so whether a second call yields a fresh stream depends on
    // the backer.
    return dataObject_.getInputStream();
  }

}
