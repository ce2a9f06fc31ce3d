/*
 * Reads an ETSI DataObjectFormat element once, in the constructor, and caches its optional
 * Description, ObjectIdentifier, MimeType and Encoding children and its ObjectReference attribute
 * in fields. The getters return these cached values, with null for any part that is absent.
 * identifies matches a reference by comparing its reference ID with the ObjectReference value.
 * toString lists every part on its own line.
 */
package iaik.server.modules.xmlverify;

import iaik.server.modules.xml.DataObjectFormat;
import iaik.server.modules.xml.ObjectIdentifier;
import iaik.xml.crypto.utils.DOMUtils;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;

class 
DataObjectFormatImplementation
  extends 
    ETSIProperty
  implements DataObjectFormat {


  protected static final String DATA_OBJECT_FORMAT_NAME = "DataObjectFormat";
  
  /**
   * True when ETSIProperty.isEtsiElementOfName accepts the element under the local name
   * DataObjectFormat.
   */
  protected static boolean isElement(Element elementToCheck){
    
    return ETSIProperty.isEtsiElementOfName(elementToCheck, 
      DATA_OBJECT_FORMAT_NAME);
  }
  
  
  
  protected static final String DESCRIPTION_NAME = "Description";
  
  protected static final String OBJECT_IDENTIFIER_NAME = "ObjectIdentifier";
  
  protected static final String MIME_TYPE_NAME = "MimeType";
  
  protected static final String ENCODING_NAME = "Encoding";
  
  protected static final String OBJECT_REFERENCE_NAME = "ObjectReference";
  
  

  /**
   * Returned by getDOMElement; replacing it through setDOMElement does not re-read the cached
   * description, identifier, MIME type, encoding or reference.
   */
  protected Element dataObjectFormatElement_;
  
  protected String description_;
  
  protected ObjectIdentifier objectIdentifier_;
  
  protected String mimeType_;
  
  protected String encoding_;
  
  protected String objectReference_;
  
  
  protected
  DataObjectFormatImplementation(
    Element dataObjectFormatElement){
    
    if (dataObjectFormatElement == null){
      
      throw new NullPointerException("Argument \"dataObjectFormatElement\" must not be null.");
    }
    
    this.dataObjectFormatElement_ = dataObjectFormatElement;

    // Each child is searched in the DataObjectFormat element's own namespace.
    // getElementsByTagNameNS searches all descendants, not only direct children, and item(0) takes
    // the first match in document order, or null when there is none.
    Element descriptionElement = (Element) dataObjectFormatElement.getElementsByTagNameNS(
      dataObjectFormatElement.getNamespaceURI(), DESCRIPTION_NAME).item(0);
    Element objectIdentifierElement = (Element) dataObjectFormatElement.getElementsByTagNameNS(
      dataObjectFormatElement.getNamespaceURI(), OBJECT_IDENTIFIER_NAME).item(0);
    Element mimeTypeElement = (Element) dataObjectFormatElement.getElementsByTagNameNS(
      dataObjectFormatElement.getNamespaceURI(), MIME_TYPE_NAME).item(0);
    Element encodingElement = (Element) dataObjectFormatElement.getElementsByTagNameNS(
      dataObjectFormatElement.getNamespaceURI(), ENCODING_NAME).item(0);
    // ObjectReference is looked up as an attribute without a namespace; getAttributeNodeNS returns
    // null when it is absent, which leaves objectReference_ null.
    Attr objectReferenceAttribute = dataObjectFormatElement.getAttributeNodeNS(null, OBJECT_REFERENCE_NAME);
    
    if (descriptionElement != null){
      
      description_ = DOMUtils.getAllTextFromChildren(descriptionElement);
    }
    
    if (objectIdentifierElement != null){
      
      // The ObjectIdentifier child is wrapped in its own object and not read as plain text like
      // the other children.
      objectIdentifier_ = new ObjectIdentifierImplementation(objectIdentifierElement);
    }
    
    if (mimeTypeElement != null){
      
      mimeType_ = DOMUtils.getAllTextFromChildren(mimeTypeElement);
    }
    
    if (encodingElement != null){
      
      encoding_ = DOMUtils.getAllTextFromChildren(encodingElement);
    }
    
    if (objectReferenceAttribute != null){
      
      objectReference_ = objectReferenceAttribute.getNodeValue();
    }
  }
  

  public String getDescription() {
    
    return description_;
  }

  
  public 
  ObjectIdentifier 
  getObjectIdentifier(){
    
    return objectIdentifier_;
  }

  
  public String getMimeType() {
    
    return mimeType_;
  }

  
  public 
  String 
  getEncoding(){
    
    return encoding_;
  }

  /**
   * This method returns the ObjectReference text.
   * 
   */
  public 
  String 
  getObjectReference(){
    
    return objectReference_;
  }

  
  public
  boolean 
  identifies(ReferenceInfo reference){
    
    if (reference == null){
      
      throw new NullPointerException("Argument \"reference\" must not be null.");
    }

    String referenceID = reference.getReferenceID();
    
    boolean identifies;
    // A reference without an ID never matches, even when objectReference_ is also null. Otherwise
    // the strings must be exactly equal: a reference ID "r1" matches ObjectReference "r1" but not
    // "#r1".
    if (referenceID != null){
      
      identifies = referenceID.equals(this.objectReference_);
    }else{
      
      identifies = false;
    }
    
    return identifies;
  }
  
  
  public 
  String
  toString(){
    
    StringBuffer buffer = new StringBuffer(256);
    
    
    buffer.append("descrption: ");
    buffer.append(description_);
    buffer.append(iaik.servertools.Constants.LINE_SEPARATOR);

    buffer.append("object identifier: ");
    buffer.append(objectIdentifier_);
    buffer.append(iaik.servertools.Constants.LINE_SEPARATOR);

    buffer.append("mime type: ");
    buffer.append(mimeType_);
    buffer.append(iaik.servertools.Constants.LINE_SEPARATOR);
		
    buffer.append("encoding: ");
    buffer.append(encoding_);
    buffer.append(iaik.servertools.Constants.LINE_SEPARATOR);
		
    buffer.append("object reference: ");
    buffer.append(objectReference_);

    return buffer.toString();
  }
  
  
  protected
  Element
  getDOMElement(){
    
    return dataObjectFormatElement_;
  }
  
  
  protected 
  void
  setDOMElement(Element dataObjectFormatElement){
    
    dataObjectFormatElement_ = dataObjectFormatElement;
  }

}

//class DataObjectFormatImplementation
//------------------------------------------------ END OF FILE
