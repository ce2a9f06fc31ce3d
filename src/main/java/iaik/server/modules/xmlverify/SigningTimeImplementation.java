/*
 * Parses the text of a SigningTime element as an xsd:dateTime into a java.util.Date, once, in the
 * constructor. getSigningTime only returns the stored value. Parse failures and a factory that
 * cannot be created both become PropertiesException.
 */
package iaik.server.modules.xmlverify;

import iaik.server.modules.xml.SigningTime;
import iaik.xml.crypto.utils.DOMUtils;

import java.util.Date;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

import org.w3c.dom.Element;

/**
 * Reads a SigningTime element once, in the constructor.
 */
class 
SigningTimeImplementation
  extends 
    ETSIProperty
  implements SigningTime {


  protected static final String SIGNING_TIME_NAME = "SigningTime";
  
  protected static boolean isElement(Element elementToCheck){
    
    return ETSIProperty.isEtsiElementOfName(elementToCheck, SIGNING_TIME_NAME);
  }
  
  
  protected Date signingTime_;
  
  
  /**
   * The element text must be an xsd:dateTime; one without time zone is read in the local one.
   */
  protected
  SigningTimeImplementation(
    Element signingTimeElement)
  throws PropertiesException {
    
    String signingTimeText = DOMUtils.getAllTextFromChildren(signingTimeElement).trim();
    try {
      
      // A zone offset in the text fixes the instant. The value passes through a GregorianCalendar
      // to reach a Date, and a new DatatypeFactory is created on every construction.
      signingTime_ = DatatypeFactory.newInstance().newXMLGregorianCalendar(signingTimeText)
        .toGregorianCalendar().getTime();
    } catch (IllegalArgumentException e){
      
      // newXMLGregorianCalendar throws IllegalArgumentException when the trimmed text is not a
      // valid lexical dateTime.
      throw new PropertiesException("Invalid signing time: " + signingTimeText, e, 
        getClass().getName() + ":1");
    } catch (DatatypeConfigurationException e){
      
      throw new PropertiesException("Cannot parse signing time.", e, getClass().getName() + ":2");
    }
  }
  
  
  public
  Date
  getSigningTime(){
    
    // Returns the stored Date object, which a caller could modify.
    return signingTime_;
  }

}

//class SigningTimeImplementation
//------------------------------------------------ END OF FILE
