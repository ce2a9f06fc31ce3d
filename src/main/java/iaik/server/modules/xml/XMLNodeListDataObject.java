package iaik.server.modules.xml;

import org.w3c.dom.NodeList;

/**
 * A data object given as a list of XML nodes.
 */
public interface XMLNodeListDataObject extends DataObject {

  /**
   * Returns the XML data.
   * 
   * @return the nodes
   */
  NodeList getNodeList();
}
