package iaik.server.modules.xml;

import org.w3c.dom.Element;

/**
 * A data object given as an XML element.
 */
public interface XMLDataObject extends DataObject {

  /**
   * Returns the XML data.
   * 
   * @return the element
   */
  Element getElement();
}
