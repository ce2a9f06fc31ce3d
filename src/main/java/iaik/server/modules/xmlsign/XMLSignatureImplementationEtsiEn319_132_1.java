package iaik.server.modules.xmlsign;

import iaik.logging.Log;
import iaik.logging.TransactionId;
import iaik.server.modules.keys.KeyEntryID;

import java.math.BigInteger;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
* This class implements the abstract class XMLSignatureImplementation for the creation
* of a ETSI EN 319 132-1 enveloped signature. 
* 
*/
public class 
XMLSignatureImplementationEtsiEn319_132_1
  extends
    XMLSignatureImplementationXAdESv132
{
  

  /** Creates a new <code>XMLSignatureImplementationEtsiEn319_132_1</code>
   *  with the given key and signing time, the data objects and certificate chain.
   *  
   *  @param log
   *          The object to log information to.
   *  @param dataObjects
   *          The list of data objects for which signatures or time-stamps 
   *          have to be created.
   *  @param certificateChain 
   *          The certificate chain for the signature to create. This certificate chain must
   *          at least contain the signer's certificate as first component of the chain.
   *  @param additionalSignedProperties
   *          A list of the additional SignedProperties which are to be placed in this signature.
   *  @exception XMLSignatureCreationException
   *          If the creation of the signature fails on the processing level.
   */
  public
  XMLSignatureImplementationEtsiEn319_132_1(
    Log log,
    TransactionId transactionId,
    List dataObjects,
    XMLSignatureCreationProfile profile,
    KeyEntryID keyEntryID,
    List certificateChain,
    List additionalSignedProperties) 
  throws XMLSignatureCreationException {
    
    // All arguments are passed through unchanged. The superclass constructor sets xadesNamespace_
    // to the XAdES 1.3.2 namespace, and this class keeps that namespace for SigningCertificateV2.
    super(
      log, 
      transactionId, 
      dataObjects, 
      profile,
      keyEntryID,
      certificateChain,
      additionalSignedProperties);

  }
  
  
  /** Creates a new <code>Element</code> for a SigningCertificateV2 element in
   *  the configured ETSI namespace.
   *  
   *  @param document
   *          The <code>Document</code> for which the new element is to be created.
   *  
   *  @return
   *         a new <code>Element</code> for a SigningCertificateV2.
   */
  protected
  Element
  createSigningCertificateElem(
    Document document){
    
    // The element is created empty and is not attached to the document. Its etsi prefix only
    // resolves through the xmlns:etsi declaration that createSignedPropertiesElem writes on
    // QualifyingProperties, so the element must end up below that element.
    return document.createElementNS(xadesNamespace_, "etsi:SigningCertificateV2");
  }
  

  /** This method is used by the superclass to append the signer's
   *  issuer and serial number to the given <code>Element</code>. For the
   *  ETSI EN 319 132-1 implementation no <code>dsig:X509IssuerSerial</code>
   *  element is appended, so do nothing.
   *  
   *  @param certElem
   *          The <code>Element</code> for a certificate.
   *  @param doc
   *          The <code>Document</code> for which the new element is to be created.
   *  @param issuer
   *          The issuer of the signer's certificate.
   *  @param serialNumber
   *          The serial number of the signer's certificate.
   */
  protected 
  void 
  appendIssuerSerial(
    Element certElem,
    Document doc,
    String issuer,
    BigInteger serialNumber) {
    //do nothing
  }

  
}

//class XMLSignatureImplementationEtsiEn319_132_1
//------------------------------------------------ END OF FILE
