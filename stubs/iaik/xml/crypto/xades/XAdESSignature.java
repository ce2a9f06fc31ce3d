// Stand-in for the outside package iaik.xml.crypto.xades, written from this project's calls;
// hands on to an XMLSignature of the JDK's javax.xml.crypto.dsig.
package iaik.xml.crypto.xades;

import java.util.List;

import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.MarshalException;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.XMLSignContext;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureException;
import javax.xml.crypto.dsig.XMLValidateContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;

/**
 * A XAdES signature: the XML signature it views does all the work.
 */
public class XAdESSignature implements XMLSignature {

  protected XMLSignature signature_;

  /**
   * Views the given (unmarshalled) XML signature as XAdES signature.
   */
  public XAdESSignature(XMLSignature signature) {
    signature_ = signature;
  }

  public boolean validate(XMLValidateContext validateContext) throws XMLSignatureException {
    return signature_.validate(validateContext);
  }

  public SignatureValue getSignatureValue() {
    return signature_.getSignatureValue();
  }

  public KeyInfo getKeyInfo() {
    return signature_.getKeyInfo();
  }

  public SignedInfo getSignedInfo() {
    return signature_.getSignedInfo();
  }

  public List getObjects() {
    return signature_.getObjects();
  }

  public String getId() {
    return signature_.getId();
  }

  public void sign(XMLSignContext signContext) throws MarshalException, XMLSignatureException {
    signature_.sign(signContext);
  }

  public KeySelectorResult getKeySelectorResult() {
    return signature_.getKeySelectorResult();
  }

  public boolean isFeatureSupported(String feature) {
    return signature_.isFeatureSupported(feature);
  }
}
