package iaik.server.modules.xml;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * NodeList backed by a list of nodes.
 */
public class NodeListImplementation implements NodeList {
  //~--- fields -------------------------------------------------------------

  public List list_;

  //~--- constructors -------------------------------------------------------

  /** 
   * Creates a new instance of NodeListImplementation 
   * 
   * @param list the list
   */
  public NodeListImplementation(List list) {
    // The given list is used directly, so addNode also changes the caller's list. A null list
    // becomes a new empty list, so list_ is never null.
    list_ = list;
    if (list_ == null) {
      list_ = new ArrayList();
    }
  }

  //~--- methods ------------------------------------------------------------

  /**
   * Returns the node.
   * 
   * @param i the index
   * @return the node
   * 
   */
  public Node item(int i) {
    // An out-of-range index, including a negative one, yields null instead of throwing.
    if ((i >= 0) && (i < list_.size())) {
      return (Node) list_.get(i);
    } else {
      return null;
    }
  }

  /**
   * Returns the number of nodes.
   * 
   * @return the number of nodes
   * 
   */
  public int getLength() {
    return list_.size();
  }

  /**
   * Adds a node.
   * 
   * @param n the node
   */
  public void addNode(Node n) {
    // Only Nodes should be added, since item casts every element to Node.
    list_.add(n);
  }
}
