package iaik.server.modules.xml;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The XPath filtering transformation of XML Signature.
 */
public interface XPathTransformation extends Transformation {

  /** The algorithm URI of the XPath transformation. */
  String XPATH = "http://www.w3.org/TR/1999/REC-xpath-19991116";

  /** All algorithm URIs of this transformation. */
  Set ALL = Collections.unmodifiableSet(new HashSet(Arrays.asList(new String[] { XPATH })));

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
