/*
 * Parses a SignaturePolicyIdentifier property element into an implied flag, a policy object
 * identifier and a policy hash (algorithm URI plus decoded digest bytes). All parsing happens in
 * the constructor and the getters only return the stored fields. An implied policy ends parsing
 * early, so the other three fields stay null. A malformed hash value is the only input that makes
 * construction fail.
 */
package iaik.server.modules.xmlverify;

import iaik.server.modules.xml.ObjectIdentifier;
import iaik.server.modules.xml.SignaturePolicyIdentifier;
import iaik.xml.crypto.utils.DOMUtils;

import java.util.Base64;

import org.w3c.dom.Element;

/**
 * Reads a SignaturePolicyIdentifier element once, in the constructor.
 */
class 
SignaturePolicyIdentifierImplementation
  extends 
    ETSIProperty
  implements SignaturePolicyIdentifier {


  protected static final String SIGNATURE_POLICY_IDENTIFIER_NAME = "SignaturePolicyIdentifier";
  
  /**
   * Delegates to ETSIProperty.isEtsiElementOfName with the local name above.
   */
  protected static boolean isElement(Element elementToCheck){
    
    return ETSIProperty.isEtsiElementOfName(elementToCheck, SIGNATURE_POLICY_IDENTIFIER_NAME);
  }
  
  
  protected static final String SIGNATURE_POLICY_IMPLIED_NAME = "SignaturePolicyImplied";
  
  protected static final String SIG_POLICY_ID_NAME = "SigPolicyId";
  
  protected static final String SIG_POLICY_HASH_NAME = "SigPolicyHash";
  
  
  protected boolean implied_;
  
  protected ObjectIdentifier sigPolicyId_;
  
  protected String sigPolicyHashAlgorithm_;
  
  protected byte[] sigPolicyHashValue_;
  
  
  /**
   * An element with a SignaturePolicyImplied child is an implied policy; otherwise SigPolicyId
   * and SigPolicyHash are read, and a missing part leaves its field null.
   */
  protected
  SignaturePolicyIdentifierImplementation(
    Element policyIdentifierElement)
  throws PropertiesException {
    
    String namespaceURI = policyIdentifierElement.getNamespaceURI();
    // getElementsByTagNameNS searches all descendants, not just direct children, and uses the
    // identifier element's own namespace. A matching element at any depth therefore makes the
    // policy implied, and one in another namespace is not found.
    implied_ = policyIdentifierElement.getElementsByTagNameNS(
      namespaceURI, SIGNATURE_POLICY_IMPLIED_NAME).getLength() > 0;
    if (implied_){
      
      return;
    }
    
    // item(0) gives the first match in document order, or null if there is none. Further
    // SigPolicyId or SigPolicyHash elements are ignored.
    Element sigPolicyIdElement = (Element) policyIdentifierElement.getElementsByTagNameNS(
      namespaceURI, SIG_POLICY_ID_NAME).item(0);
    Element sigPolicyHashElement = (Element) policyIdentifierElement.getElementsByTagNameNS(
      namespaceURI, SIG_POLICY_HASH_NAME).item(0);
    
    if (sigPolicyIdElement != null){
      
      sigPolicyId_ = new ObjectIdentifierImplementation(sigPolicyIdElement);
    }
    
    if (sigPolicyHashElement != null){
      
      // The "*" namespace matches DigestMethod and DigestValue in any namespace, again at any
      // depth below SigPolicyHash.
      Element digestMethodElement = (Element) sigPolicyHashElement.getElementsByTagNameNS(
        "*", "DigestMethod").item(0);
      Element digestValueElement = (Element) sigPolicyHashElement.getElementsByTagNameNS(
        "*", "DigestValue").item(0);
      if (digestMethodElement != null){
        
        sigPolicyHashAlgorithm_ = digestMethodElement.getAttributeNS(null, "Algorithm");
      }
      if (digestValueElement != null){
        
        try {
          
          // The MIME decoder skips characters outside the base64 alphabet, such as line breaks
          // inside the text. For example, "AAEC" decodes to the three bytes 0, 1, 2.
          sigPolicyHashValue_ = Base64.getMimeDecoder().decode(
            DOMUtils.getAllTextFromChildren(digestValueElement).trim());
        } catch (IllegalArgumentException e){
          
          // The decoder throws IllegalArgumentException on input such as misplaced padding. That
          // exception is wrapped here, so callers only see PropertiesException.
          throw new PropertiesException("Invalid signature policy hash value.", e, 
            getClass().getName() + ":1");
        }
      }
    }
  }
  
  
  public boolean isImplied(){
    
    return implied_;
  }
  
  
  public ObjectIdentifier getSigPolicyId(){
    
    return sigPolicyId_;
  }
  
  
  public String getSigPolicyHashAlgorithm(){
    
    return sigPolicyHashAlgorithm_;
  }
  
  
  /**
   * Returns the stored array itself, so changes a caller makes to it are visible to later calls.
   */
  public byte[] getSigPolicyHashValue(){
    
    return sigPolicyHashValue_;
  }

}

//class SignaturePolicyIdentifierImplementation
//------------------------------------------------ END OF FILE
