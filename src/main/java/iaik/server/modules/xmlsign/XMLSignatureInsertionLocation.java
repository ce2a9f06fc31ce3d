/*
 * Holds the child index, set once at construction, that says where an enveloped signature goes
 * inside its parent element; callers read it back through getIndex.
 */
package iaik.server.modules.xmlsign;

/**
 * Where an enveloped signature is inserted into its parent element: before the child node at
 * the given index, or after the last child if the index is negative or not less than the
 * number of children.
 */
public class XMLSignatureInsertionLocation
{

  /** The index among the child nodes of the parent element. */
  protected int index_;

  /**
   * Create a new <code>XMLSignatureInsertionLocation</code>.
   * 
   * @param index
   *          the index among the child nodes (all node types) of the parent element; -1 to
   *          append the signature
   */
  public XMLSignatureInsertionLocation(int index)
  {
    // No range check is done here, so any int is accepted and the meaning of out-of-range values
    // is left to whoever inserts the signature.
    index_ = index;
  }

  /**
   * Gets the index among the child nodes of the parent element.
   * 
   * @return the index; negative to append the signature
   */
  public int getIndex()
  {
    return index_;
  }
}
