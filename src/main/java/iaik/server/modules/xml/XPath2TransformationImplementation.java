package iaik.server.modules.xml;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An XPath Filter 2.0 transformation with a single filter.
 */
public class XPath2TransformationImplementation extends TransformationImplementation
    implements XPath2Transformation {

  /**
   * A filter of the transformation.
   */
  public static class XPath2FilterImplementation implements XPath2Filter {

    protected String filterType_;

    protected String xPathExpression_;

    protected Map namespaceDeclarations_;

    /**
     * Creates a filter.
     * 
     * @param filterType
     *          "intersect", "subtract" or "union"
     * @param xPathExpression
     *          the XPath expression
     * @param namespaceDeclarations
     *          the namespace declarations, prefixes as keys; may be <code>null</code>
     */
    public XPath2FilterImplementation(String filterType, String xPathExpression,
        Map namespaceDeclarations) {
      if (filterType == null) {
        throw new NullPointerException("Argument \"filterType\" must not be null.");
      }
      if (xPathExpression == null) {
        throw new NullPointerException("Argument \"xPathExpression\" must not be null.");
      }
      filterType_ = filterType;
      xPathExpression_ = xPathExpression;
      // A copy, since the signature creation edits the declarations in place.
      namespaceDeclarations_ = (namespaceDeclarations == null) ? new HashMap() : new HashMap(
          namespaceDeclarations);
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

  /** The list holding the one filter. */
  protected List xPathFilters_;

  /**
   * Creates an XPath Filter 2.0 transformation with one filter.
   * 
   * @param filterType
   *          "intersect", "subtract" or "union"
   * @param xPathExpression
   *          the XPath expression
   * @param namespaceDeclarations
   *          the namespace declarations, prefixes as keys; may be <code>null</code>
   */
  public XPath2TransformationImplementation(String filterType, String xPathExpression,
      Map namespaceDeclarations) {
    super(XPATH2);
    xPathFilters_ = Collections.singletonList(new XPath2FilterImplementation(filterType,
        xPathExpression, namespaceDeclarations));
  }

  public List getXPathFilters() {
    return xPathFilters_;
  }
}
