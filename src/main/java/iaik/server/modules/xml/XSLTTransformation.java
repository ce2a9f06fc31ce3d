package iaik.server.modules.xml;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * The XSLT transformation.
 */
public interface XSLTTransformation extends Transformation {

  /** The algorithm URI of the XSLT transformation. */
  String XSLT = "http://www.w3.org/TR/1999/REC-xslt-19991116";

  /** All algorithm URIs of this transformation. */
  Set ALL = Collections.unmodifiableSet(new HashSet(Arrays.asList(new String[] { XSLT })));

  /**
   * Returns the stylesheet.
   * 
   * @return the xsl:stylesheet element
   */
  Element getStylesheetElement();
}
