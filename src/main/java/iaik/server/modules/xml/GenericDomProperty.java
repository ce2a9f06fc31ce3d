package iaik.server.modules.xml;

import org.w3c.dom.Element;

/**
 * A property given by its DOM element as it is, e.g. a signed property of a kind that has no
 * specific class. When signing, the element is copied into the SignedSignatureProperties.
 */
public interface GenericDomProperty extends Property {

  /**
   * Returns the element of the property.
   * 
   * @return the element of the property
   */
  Element getElement();
}
