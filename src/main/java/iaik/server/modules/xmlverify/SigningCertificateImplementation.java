/*
 * Parses a signing-certificate property into a list of certificate identifiers, one per Cert
 * child, and lets a caller test whether a given X.509 certificate matches one of them. Each
 * CertIDTypeImplementation reads its Cert element once. Its identifies method then hashes the
 * certificate's encoding with the named digest algorithm and compares issuer and serial number
 * only where these were given. The first malformed Cert aborts the whole construction with a
 * PropertiesException.
 */
package iaik.server.modules.xmlverify;

import iaik.logging.Log;
import iaik.logging.TransactionId;
import iaik.server.modules.xml.DigestAlgorithmAdapter;
import iaik.server.modules.xml.SigningCertificate;
import iaik.xml.crypto.utils.DOMUtils;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.security.auth.x500.X500Principal;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads a SigningCertificate (or SigningCertificateV2) element once, in the constructor: one
 * certificate identifier per Cert child.
 */
class 
SigningCertificateImplementation
  extends 
    ETSIProperty
  implements SigningCertificate {


  protected static final String SIGNING_CERTIFICATE_NAME = "SigningCertificate";
  
  protected static final String SIGNING_CERTIFICATE_V2_NAME = "SigningCertificateV2";
  
  protected static boolean isElement(Element elementToCheck){
    
    // Both element names are accepted and parsed the same way.
    return ETSIProperty.isEtsiElementOfName(elementToCheck, SIGNING_CERTIFICATE_NAME)
      || ETSIProperty.isEtsiElementOfName(elementToCheck, SIGNING_CERTIFICATE_V2_NAME);
  }
  
  
  /**
   * One Cert element: the certificate digest and, if given, issuer and serial number.
   */
  protected static class CertIDTypeImplementation implements CertIDType {
    
    protected String hashAlgorithmName_;
    
    protected byte[] hashValue_;
    
    protected String issuerDN_;
    
    protected BigInteger serialNumber_;
    
    
    protected CertIDTypeImplementation(Element certElement) throws PropertiesException {
      
      String namespaceURI = certElement.getNamespaceURI();
      Element certDigestElement = (Element) certElement.getElementsByTagNameNS(namespaceURI, "CertDigest").item(0);
      Element issuerSerialElement = (Element) certElement.getElementsByTagNameNS(namespaceURI, "IssuerSerial").item(0);
      // CertDigest is mandatory, while IssuerSerial is optional and may be null below.
      if (certDigestElement == null){
        
        throw new PropertiesException("Cert element without CertDigest.", null, getClass().getName() + ":1");
      }
      
      Element digestMethodElement = (Element) certDigestElement.getElementsByTagNameNS(
        "*", "DigestMethod").item(0);
      Element digestValueElement = (Element) certDigestElement.getElementsByTagNameNS(
        "*", "DigestValue").item(0);
      if (digestMethodElement == null || digestValueElement == null){
        
        throw new PropertiesException("CertDigest without DigestMethod or DigestValue.", null, 
          getClass().getName() + ":2");
      }
      // The algorithm URI is kept as written. It is mapped to a JCA name only in identifies, so an
      // unknown algorithm does not fail parsing.
      hashAlgorithmName_ = digestMethodElement.getAttributeNS(null, "Algorithm");
      try {
        
        hashValue_ = java.util.Base64.getMimeDecoder().decode(
          DOMUtils.getAllTextFromChildren(digestValueElement).trim());
        if (issuerSerialElement != null){
          
          Element issuerNameElement = (Element) issuerSerialElement.getElementsByTagNameNS(
            "*", "X509IssuerName").item(0);
          Element serialNumberElement = (Element) issuerSerialElement.getElementsByTagNameNS(
            "*", "X509SerialNumber").item(0);
          if (issuerNameElement != null){
            
            issuerDN_ = DOMUtils.getAllTextFromChildren(issuerNameElement).trim();
          }
          if (serialNumberElement != null){
            
            // The BigInteger constructor expects decimal text such as "12345". Text like "0x1F"
            // throws NumberFormatException, which the catch below turns into a
            // PropertiesException.
            serialNumber_ = new BigInteger(DOMUtils.getAllTextFromChildren(serialNumberElement).trim());
          }
        }
      } catch (IllegalArgumentException e){
        
        // NumberFormatException is an IllegalArgumentException too.
        throw new PropertiesException("Invalid certificate identifier.", e, getClass().getName() + ":3");
      }
    }
    
    
    public String getHashAlgorithmName(){
      
      return hashAlgorithmName_;
    }
    
    
    public byte[] getHashValue(){
      
      return hashValue_;
    }
    
    
    public String getIssuerDN(){
      
      return issuerDN_;
    }
    
    
    public BigInteger getSerialNumber(){
      
      return serialNumber_;
    }
    
    
    /**
     * True if the digest of the certificate's encoding matches and, where given, issuer and
     * serial number match too. An unknown digest algorithm identifies no certificate.
     */
    public boolean identifies(X509Certificate certificate, Log logger, TransactionId tid){
      
      // A null result means the adapter knows no JCA name for the URI. The certificate is then
      // treated as not identified instead of raising an error.
      String jcaName = DigestAlgorithmAdapter.getAlgorithmName(hashAlgorithmName_);
      if (jcaName == null){
        
        logger.warn(tid, "Unknown certificate digest algorithm: " + hashAlgorithmName_, null);
        return false;
      }
      
      try {
        
        // The digest covers the full encoding returned by getEncoded. Encoding failures and
        // unknown algorithms are both GeneralSecurityExceptions and end in false.
        byte[] certificateHash = MessageDigest.getInstance(jcaName).digest(certificate.getEncoded());
        if (!Arrays.equals(certificateHash, hashValue_)){
          
          return false;
        }
      } catch (GeneralSecurityException e){
        
        logger.warn(tid, "Cannot compute the certificate digest.", e);
        return false;
      }
      
      // Serial number and issuer are checked only if they were parsed. Without IssuerSerial, the
      // digest alone decides the match.
      if (serialNumber_ != null && !serialNumber_.equals(certificate.getSerialNumber())){
        
        return false;
      }
      if (issuerDN_ != null){
        
        try {
          
          // X500Principal.equals compares canonical forms, so case and spacing differences removed
          // by canonicalization do not matter. An issuer string that X500Principal cannot parse
          // yields false.
          return new X500Principal(issuerDN_).equals(certificate.getIssuerX500Principal());
        } catch (IllegalArgumentException e){
          
          return false;
        }
      }
      return true;
    }
  }
  
  
  /**
   * Holds CertIDTypeImplementation objects in document order. The list is empty if there is no
   * Cert child.
   */
  protected List certificateIdentifiers_;
  
  
  protected
  SigningCertificateImplementation(
    Element signingCertificateElement,
    Log log,
    TransactionId tid)
  throws PropertiesException {
    
    certificateIdentifiers_ = new ArrayList();
    // Walks direct children only, unlike the descendant searches used elsewhere. Text nodes and
    // elements that are not Cert are skipped.
    for (Node child = signingCertificateElement.getFirstChild(); child != null; child = child.getNextSibling()){
      
      if (child instanceof Element && ETSIProperty.isEtsiElementOfName((Element) child, "Cert")){
        
        certificateIdentifiers_.add(new CertIDTypeImplementation((Element) child));
      }
    }
    log.debug(tid, certificateIdentifiers_.size() + " certificate identifiers in SigningCertificate.", null);
  }
  
  
  public List getCertificateIdentifiers(){
    
    // Returns the internal list itself, not a copy.
    return certificateIdentifiers_;
  }

}

//class SigningCertificateImplementation
//------------------------------------------------ END OF FILE
