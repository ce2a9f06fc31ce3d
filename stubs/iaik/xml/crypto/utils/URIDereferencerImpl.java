// Stand-in for the outside package iaik.xml.crypto.utils, written from this project's calls;
// hands on to the URI dereferencer of the JDK's "DOM" XMLSignatureFactory.
package iaik.xml.crypto.utils;

import javax.xml.crypto.Data;
import javax.xml.crypto.URIDereferencer;
import javax.xml.crypto.URIReferenceException;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.dom.DOMCryptoContext;
import javax.xml.crypto.dom.DOMURIReference;
import javax.xml.crypto.dsig.XMLSignatureFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Dereferences the URIs of XML signature references. Same-document URIs are resolved by
 * {@link #dereferenceInternalURI(URI, Node, XMLCryptoContext)}, which first registers the
 * element an "#id" fragment names as ID element; the subclass decides on the other URIs.
 */
public abstract class URIDereferencerImpl implements URIDereferencer {

  /** Names of the attributes taken as ID attributes of a same-document reference's target. */
  protected static final String[] ID_ATTRIBUTE_NAMES = { "Id", "ID", "id" };

  /** The JDK's own dereferencer. */
  protected static final URIDereferencer DEFAULT_DEREFERENCER =
    XMLSignatureFactory.getInstance("DOM").getURIDereferencer();

  /**
   * Resolves an empty URI or a same-document reference in the document of <code>here</code>,
   * the URI attribute of the reference. An "#id" or "#xpointer(id('id'))" target must be the
   * only element of the document carrying that value in an Id, ID or id attribute.
   */
  protected Data dereferenceInternalURI(URI uri, Node here, XMLCryptoContext context) throws URIReferenceException {
    String id = idOf(uri.getFragment());
    if (id != null && context instanceof DOMCryptoContext) {
      registerIdElement(here.getOwnerDocument().getElementsByTagName("*"), id, (DOMCryptoContext) context);
    }
    final String uriString = uri.toString();
    DOMURIReference reference = new DOMURIReference() {
      public Node getHere() {
        return here;
      }

      public String getURI() {
        return uriString;
      }

      public String getType() {
        return null;
      }
    };
    return DEFAULT_DEREFERENCER.dereference(reference, context);
  }

  /**
   * The ID a fragment names ("id" or "xpointer(id('id'))"), or null for another fragment.
   */
  protected static String idOf(String fragment) {
    if (fragment == null || fragment.length() == 0 || fragment.equals("xpointer(/)")) {
      return null;
    }
    if (fragment.startsWith("xpointer(id(") && fragment.endsWith("))") && fragment.length() > 16) {
      String quoted = fragment.substring(12, fragment.length() - 2);
      char quote = quoted.charAt(0);
      if ((quote == '\'' || quote == '"') && quoted.charAt(quoted.length() - 1) == quote) {
        return quoted.substring(1, quoted.length() - 1);
      }
      return null;
    }
    if (fragment.startsWith("xpointer(")) {
      return null;
    }
    return fragment;
  }

  /**
   * Registers in the context the one element of the list carrying the ID.
   *
   * @throws URIReferenceException if no element or more than one element carries it.
   */
  protected static void registerIdElement(NodeList elements, String id, DOMCryptoContext context)
    throws URIReferenceException {
    Element found = null;
    String foundName = null;
    for (int i = 0; i < elements.getLength(); i++) {
      Element element = (Element) elements.item(i);
      for (int j = 0; j < ID_ATTRIBUTE_NAMES.length; j++) {
        if (id.equals(element.getAttribute(ID_ATTRIBUTE_NAMES[j]))) {
          if (found != null) {
            throw new URIReferenceException("Multiple elements with ID " + id + " found.");
          }
          found = element;
          foundName = ID_ATTRIBUTE_NAMES[j];
          break;
        }
      }
    }
    if (found == null) {
      throw new URIReferenceException("Cannot resolve element with ID " + id);
    }
    context.setIdAttributeNS(found, null, foundName);
  }
}
