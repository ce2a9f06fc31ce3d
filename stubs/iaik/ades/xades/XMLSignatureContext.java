// Stand-in for the outside signature validation package iaik.ades.xades, written from this
// project's calls.
package iaik.ades.xades;

import iaik.xml.crypto.xades.XAdESSignature;

import javax.xml.crypto.dsig.dom.DOMValidateContext;

/**
 * An XML signature together with the context it is validated in.
 */
public class XMLSignatureContext {

  protected XAdESSignature signature_;
  protected DOMValidateContext valContext_;

  public XMLSignatureContext(XAdESSignature signature, DOMValidateContext valContext) {
    signature_ = signature;
    valContext_ = valContext;
  }

  public XAdESSignature getXAdESSignature() {
    return signature_;
  }

  public DOMValidateContext getValContext() {
    return valContext_;
  }
}
