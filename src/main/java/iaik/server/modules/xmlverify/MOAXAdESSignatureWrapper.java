package iaik.server.modules.xmlverify;

import iaik.ades.xades.XAdESSignatureWrapper;
import iaik.esi.sva.exception.CryptoVerification.NoSignedObjectFoundException;
import iaik.esi.sva.exception.CryptoVerification.ObjectIntegrityCheckFailedException;
import iaik.esi.sva.exception.CryptoVerification.SignatureNotVerifiedException;
import iaik.xml.crypto.xades.XAdESSignature;

import javax.xml.crypto.URIReferenceException;
import javax.xml.crypto.dsig.XMLSignatureException;
import javax.xml.crypto.dsig.dom.DOMValidateContext;

import org.w3c.dom.Document;

/**
 * MOAXAdESSignatureWrapper extends iaik.ades.xades.XAdESSignatureWrapper and
 * distinguishes the reasons for a failed cryptographic verification.
 */
public class MOAXAdESSignatureWrapper extends XAdESSignatureWrapper {


  /**
   * manifestCheck is passed unchanged to the superclass.
   */
  public MOAXAdESSignatureWrapper(XAdESSignature signature, DOMValidateContext valContext, Document doc, boolean manifestCheck) {
    super(signature,valContext,doc,manifestCheck);
  }


  /**
   * Performs the cryptographical verification of the signature.
   *
   * @throws NoSignedObjectFoundException if one of the references cannot be dereferenced.
   * @throws SignatureNotVerifiedException if the signature is invalid.
   * @throws ObjectIntegrityCheckFailedException if the check of any of the digests fails.
   */
  public void doCryptographicVerification()
    throws NoSignedObjectFoundException, ObjectIntegrityCheckFailedException, SignatureNotVerifiedException
  {

    XAdESSignature signature = xmlsignaturecontext.getXAdESSignature();

    try {
      // When the whole signature fails, the SignatureValue alone is checked again. If it still
      // verifies, the failure must lie in a reference digest, so it is reported as an integrity
      // failure rather than a bad signature.
      if (!signature.validate(xmlsignaturecontext.getValContext())) {
        if (signature.getSignatureValue().validate(xmlsignaturecontext.getValContext()))
          throw new ObjectIntegrityCheckFailedException("Integrity check of signed data objects failed.");
        else
          throw new SignatureNotVerifiedException("Signature does not verify");
      } // end if signature invalid
    }
    catch (XMLSignatureException e) {
      // A dereferencing failure arrives as the cause of an XMLSignatureException and is mapped to
      // a missing signed object. Every other failure is mapped to a signature that does not
      // verify.
      if (e.getCause() instanceof URIReferenceException)
        throw new NoSignedObjectFoundException("Could not find one or more signed objects");
      else
        throw new SignatureNotVerifiedException("Signature does not verify");
    }

  }
} // end class MOAXAdESSignatureWrapper
