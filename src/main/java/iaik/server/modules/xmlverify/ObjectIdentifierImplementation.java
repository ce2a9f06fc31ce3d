/*
 * Parses a XAdES identifier element once, in the constructor, into three strings: the identifier
 * text, its optional Qualifier attribute and the optional Description text. The ObjectIdentifier
 * getters then only return these fields, and toString joins whatever was found into one line.
 */
package iaik.server.modules.xmlverify;

import iaik.server.modules.xml.ObjectIdentifier;
import iaik.xml.crypto.utils.DOMUtils;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;

/**
 * Reads a XAdES ObjectIdentifier (or SigPolicyId) element once, in the constructor.
 */
class 
ObjectIdentifierImplementation
  implements ObjectIdentifier {


  protected static final String IDENTIFIER_NAME = "Identifier";
  
  protected static final String QUALIFIER_NAME = "Qualifier";
  
  protected static final String DESCRIPTION_NAME = "Description";
  
  
  protected String identifier_;
  
  protected String qualifier_;
  
  protected String description_;
  
  
  /**
   * Children are looked up in the element's own namespace; a missing part leaves its field null.
   */
  protected
  ObjectIdentifierImplementation(
    Element objectIdentifierElement){
    
    // getElementsByTagNameNS searches all descendants, so item(0) is the first match in document
    // order within the element's own namespace, even if it is nested deeper; a child in another
    // namespace is not found.
    String namespaceURI = objectIdentifierElement.getNamespaceURI();
    Element identifierElement = (Element) objectIdentifierElement.getElementsByTagNameNS(
      namespaceURI, IDENTIFIER_NAME).item(0);
    Element descriptionElement = (Element) objectIdentifierElement.getElementsByTagNameNS(
      namespaceURI, DESCRIPTION_NAME).item(0);
    
    if (identifierElement != null){
      
      // Only the identifier text is trimmed; the description keeps its whitespace exactly as it
      // appears in the document.
      identifier_ = DOMUtils.getAllTextFromChildren(identifierElement).trim();
      // The Qualifier is looked up as an unqualified attribute (null namespace), so a prefixed
      // Qualifier attribute is not found.
      Attr qualifierAttribute = identifierElement.getAttributeNodeNS(null, QUALIFIER_NAME);
      if (qualifierAttribute != null){
        
        qualifier_ = qualifierAttribute.getValue();
      }
    }
    
    if (descriptionElement != null){
      
      description_ = DOMUtils.getAllTextFromChildren(descriptionElement);
    }
  }
  
  
  public String getIdentifier(){
    
    return identifier_;
  }
  
  
  public String getQualifier(){
    
    return qualifier_;
  }
  
  
  public String getDescription(){
    
    return description_;
  }
  
  
  public
  String
  toString(){
    
    StringBuffer buffer = new StringBuffer(128);
    // StringBuffer appends a null identifier as the text null; e.g. identifier 1.2.3 with
    // qualifier OIDAsURN and no description gives "1.2.3 (OIDAsURN)".
    buffer.append(identifier_);
    if (qualifier_ != null){
      
      buffer.append(" (");
      buffer.append(qualifier_);
      buffer.append(")");
    }
    if (description_ != null){
      
      buffer.append(" - ");
      buffer.append(description_);
    }
    return buffer.toString();
  }

}

//class ObjectIdentifierImplementation
//------------------------------------------------ END OF FILE
