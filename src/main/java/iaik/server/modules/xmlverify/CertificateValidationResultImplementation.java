/*
 * Stores the result of a certificate chain validation exactly as passed to the constructor and
 * returns each value unchanged through the CertificateValidationResult getters. toString renders
 * all values as multi-line text and turns the numeric result code into a readable status.
 */
package iaik.server.modules.xmlverify;

import iaik.server.modules.xmlsign.Utility;

import java.util.List;

class
CertificateValidationResultImplementation
  implements CertificateValidationResult {


	/**
	 * toString calls size() on this list and labels it signer certificate first, so it must not be
	 * null when toString runs.
	 */
	protected List certificateChain_;
	
	/**
	 * Boxed code, and toString unboxes it with intValue(), so it must be non-null for toString to
	 * work.
	 */
	protected Integer validationResultCode_;
	
	protected boolean isQualifiedCertificate_;
	
	protected boolean isAuthorityCertificate_;
	
	protected String authorityIdentifier_;
	
	
	/**
	 * Only assigns the references; the list is not copied, so later changes by the caller show
	 * through getCertificateChain.
	 */
	protected CertificateValidationResultImplementation(
	    List certificateChain,
	    Integer validationResultCode,
	    boolean isQualifiedCertificate,
	    boolean isAuthorityCertificate,
	    String authorityIdentifier){
		
		certificateChain_ = certificateChain;
		validationResultCode_ = validationResultCode;
		isQualifiedCertificate_ = isQualifiedCertificate;
		isAuthorityCertificate_ = isAuthorityCertificate;
		authorityIdentifier_ = authorityIdentifier;
	}
	

  public 
  List 
  getCertificateChain(){
    
    return certificateChain_;
  }

	
	
  public 
  Integer 
  getValidationResultCode(){
    
    return validationResultCode_;
  }
  
  
  public 
  boolean 
  isQualifiedCertificate(){
    
    return isQualifiedCertificate_;
  }

  
  public 
  boolean 
  isPublicAuthorityCertificate(){
    
    return isAuthorityCertificate_;
  }
  

  public 
  String 
  getPublicAuthorityID(){
    
    return authorityIdentifier_;
  }
  
  
  public
  String 
  toString(){
    
    StringBuffer buffer = new StringBuffer(256);
    
    buffer.append(certificateChain_.size());
    buffer.append(" certificates in chain (signer certificate first): ");
    Utility.appendList(buffer, certificateChain_);
    buffer.append(iaik.servertools.Constants.LINE_SEPARATOR);

    buffer.append("certificate validation code: ");
    buffer.append(validationResultCode_);
    buffer.append(" - ");
    
    String certificateValidationCode;
    // Codes 0 to 5 map to fixed status texts; any other value, such as 7, falls to the default
    // text.
    switch (validationResultCode_.intValue()){
      case 0: certificateValidationCode = "trusted"; break;
      case 1: certificateValidationCode = "untrusted - no trusted root"; break;
      case 2: certificateValidationCode = "untrusted - outside validity period"; break;
      case 3: certificateValidationCode = "untrusted - revocation status unknown"; break;
      case 4: certificateValidationCode = "untrusted - revoked"; break;
      case 5: certificateValidationCode = "untrusted - revocation status on-hold"; break;
      default: certificateValidationCode = "unknwon"; break;
    }
    buffer.append(certificateValidationCode);
    buffer.append(iaik.servertools.Constants.LINE_SEPARATOR);
    
    buffer.append("signer certificate is a qualified certificate: ");
    buffer.append(isQualifiedCertificate_);
    buffer.append(iaik.servertools.Constants.LINE_SEPARATOR);
		
    buffer.append("signer certificate is a public authority certificate: ");
    buffer.append(isAuthorityCertificate_);
    buffer.append(iaik.servertools.Constants.LINE_SEPARATOR);

    buffer.append("signer's public authority identifier: ");
    buffer.append(authorityIdentifier_);
    
    return buffer.toString();
  }

}

//class CertificateValidationResultImplementation
//-------------------------------------- END OF FILE
