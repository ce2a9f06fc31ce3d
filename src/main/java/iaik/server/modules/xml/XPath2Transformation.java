package iaik.server.modules.xml;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The XPath Filter 2.0 transformation: a sequence of filters, each of type intersect, subtract
 * or union.
 */
public interface XPath2Transformation extends Transformation {

  /** The algorithm URI of the XPath Filter 2.0 transformation. */
  String XPATH2 = "http://www.w3.org/2002/06/xmldsig-filter2";

  /** All algorithm URIs of this transformation. */
  Set ALL = Collections.unmodifiableSet(new HashSet(Arrays.asList(new String[] { XPATH2 })));

  /**
   * One filter of the transformation.
   */
  interface XPath2Filter {

    /** Filter type intersect. */
    String INTERSECT = "intersect";

    /**
     * Returns the filter type: "intersect", "subtract" or "union".
     * 
     * @return the filter type
     */
    String getFilterType();

    /**
     * Returns the XPath expression.
     * 
     * @return the XPath expression
     */
    String getXPathExpression();

    /**
     * Returns the namespace declarations the expression uses, prefixes as keys.
     * 
     * @return the namespace declarations, may be empty
     */
    Map getNamespaceDeclarations();
  }

  /**
   * Returns the filters in the order they are applied.
   * 
   * @return the list of {@link XPath2Filter}s
   */
  List getXPathFilters();
}
