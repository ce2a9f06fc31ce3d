package iaik.server.modules.xml;

import org.w3c.dom.Element;

/**
 * A created XML signature.
 */
public interface XMLSignature {

  /**
   * Returns the dsig:Signature element, in its owner document.
   * 
   * @return the signature element
   */
  Element getElement();
}
