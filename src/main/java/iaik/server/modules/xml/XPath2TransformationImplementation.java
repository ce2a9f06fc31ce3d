/*
 * Describes an XPath Filter 2.0 transformation that holds exactly one filter, with the object
 * serving as both the transformation and that filter. The constructor fixes the algorithm URI to
 * XPATH2 through the superclass. getXPathFilters wraps this same object in a one-element list, so
 * the filter getters read this object's own fields.
 */
package iaik.server.modules.xml;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * An XPath Filter 2.0 transformation with a single filter: the transformation is its own filter.
 */
public class XPath2TransformationImplementation extends TransformationImplementation
    implements XPath2Transformation, XPath2Transformation.XPath2Filter {

  protected String filterType_;

  protected String xPathExpression_;

  protected Map namespaceDeclarations_;

  /**
   * Creates an XPath Filter 2.0 transformation with one filter.
   * 
   * @param filterType
   *          "intersect", "subtract" or "union"
   * @param xPathExpression
   *          the XPath expression
   * @param namespaceDeclarations
   *          the namespace declarations, prefixes as keys; the signature creation edits them in
   *          place
   */
  public XPath2TransformationImplementation(String filterType, String xPathExpression,
      Map namespaceDeclarations) {
    super(XPATH2);
    filterType_ = filterType;
    xPathExpression_ = xPathExpression;
    // The map is stored as given, not copied, so edits made during signature creation show up in
    // the caller's map.
    namespaceDeclarations_ = namespaceDeclarations;
  }

  public List getXPathFilters() {
    return Collections.singletonList(this);
  }

  public String getFilterType() {
    return filterType_;
  }

  public String getXPathExpression() {
    return xPathExpression_;
  }

  public Map getNamespaceDeclarations() {
    return namespaceDeclarations_;
  }
}
