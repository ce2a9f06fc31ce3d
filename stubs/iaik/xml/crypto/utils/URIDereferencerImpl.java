// Stand-in for the outside package iaik.xml.crypto.utils, written from this project's calls;
// hands on to the URI dereferencer of the JDK's "DOM" XMLSignatureFactory.
package iaik.xml.crypto.utils;

import java.security.NoSuchProviderException;

import javax.xml.crypto.Data;
import javax.xml.crypto.URIDereferencer;
import javax.xml.crypto.URIReference;
import javax.xml.crypto.URIReferenceException;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.dom.DOMCryptoContext;
import javax.xml.crypto.dom.DOMURIReference;
import javax.xml.crypto.dsig.XMLSignatureFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Dereferences the URIs of XML signature references. Same-document URIs are resolved by
 * {@link #dereferenceInternalURI(URI, Node, XMLCryptoContext)}, which first registers the
 * element an "#id" fragment names as ID element; everything else is handed on to the JDK.
 */
public class URIDereferencerImpl implements URIDereferencer {

  /** Names of the attributes taken as ID attributes of a same-document reference's target. */
  protected static final String[] ID_ATTRIBUTE_NAMES = { "Id", "ID", "id" };

  /** The JDK's own dereferencer. */
  protected static URIDereferencer defaultDereferencer_;

  public URIDereferencerImpl() {
  }

  public Data dereference(URIReference uriReference, XMLCryptoContext context) throws URIReferenceException {
    if (uriReference == null || uriReference.getURI() == null) {
      throw new URIReferenceException("Cannot resolve a URI of value 'null'.");
    }
    URI uri;
    try {
      uri = new URI(uriReference.getURI());
    } catch (URIException e) {
      throw new URIReferenceException(e.getMessage(), e);
    }
    if ((uri.isEmpty() || uri.isReference()) && uriReference instanceof DOMURIReference) {
      return dereferenceInternalURI(uri, ((DOMURIReference) uriReference).getHere(), context);
    }
    return getDefaultDereferencer().dereference(uriReference, context);
  }

  /**
   * Resolves an empty URI or a same-document reference in the document of <code>here</code>,
   * the URI attribute of the reference. An "#id" or "#xpointer(id('id'))" target must be the
   * only element of the document carrying that value in an Id, ID or id attribute.
   */
  protected Data dereferenceInternalURI(URI uri, Node here, XMLCryptoContext context) throws URIReferenceException {
    if (here == null) {
      throw new URIReferenceException("Same-document URI '" + uri + "' has no context node.");
    }
    String id = idOf(uri.getFragment());
    if (id != null && context instanceof DOMCryptoContext) {
      registerIdElement(here.getOwnerDocument(), id, (DOMCryptoContext) context);
    }
    final String uriString = uri.toString();
    final Node hereNode = here;
    DOMURIReference reference = new DOMURIReference() {
      public Node getHere() {
        return hereNode;
      }

      public String getURI() {
        return uriString;
      }

      public String getType() {
        return null;
      }
    };
    return getDefaultDereferencer().dereference(reference, context);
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
   * Registers the one element carrying the ID in the context.
   *
   * @throws URIReferenceException if no element or more than one element carries it.
   */
  protected static void registerIdElement(Document document, String id, DOMCryptoContext context)
    throws URIReferenceException {
    Element[] found = new Element[1];
    String[] foundName = new String[1];
    int count = findIdElements(document.getDocumentElement(), id, found, foundName);
    if (count == 0) {
      throw new URIReferenceException("Cannot resolve element with ID " + id);
    }
    if (count > 1) {
      throw new URIReferenceException("Multiple elements with ID " + id + " found.");
    }
    context.setIdAttributeNS(found[0], null, foundName[0]);
  }

  /**
   * Counts the elements at or below <code>element</code> carrying the ID, keeping the first.
   */
  protected static int findIdElements(Element element, String id, Element[] found, String[] foundName) {
    int count = 0;
    NamedNodeMap attributes = element.getAttributes();
    for (int i = 0; i < ID_ATTRIBUTE_NAMES.length; i++) {
      Attr attribute = (Attr) attributes.getNamedItemNS(null, ID_ATTRIBUTE_NAMES[i]);
      if (attribute == null) {
        attribute = (Attr) attributes.getNamedItem(ID_ATTRIBUTE_NAMES[i]);
      }
      if (attribute != null && id.equals(attribute.getValue())) {
        if (count == 0) {
          found[0] = element;
          foundName[0] = ID_ATTRIBUTE_NAMES[i];
        }
        count++;
        break;
      }
    }
    for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child.getNodeType() == Node.ELEMENT_NODE) {
        Element[] childFound = new Element[1];
        String[] childName = new String[1];
        int childCount = findIdElements((Element) child, id, childFound, childName);
        if (childCount > 0 && count == 0) {
          found[0] = childFound[0];
          foundName[0] = childName[0];
        }
        count += childCount;
      }
    }
    return count;
  }

  /** The URI dereferencer of the JDK's own "DOM" XMLSignatureFactory. */
  protected static synchronized URIDereferencer getDefaultDereferencer() {
    if (defaultDereferencer_ == null) {
      XMLSignatureFactory factory;
      try {
        factory = XMLSignatureFactory.getInstance("DOM", "XMLDSig");
      } catch (NoSuchProviderException e) {
        factory = XMLSignatureFactory.getInstance("DOM");
      }
      defaultDereferencer_ = factory.getURIDereferencer();
    }
    return defaultDereferencer_;
  }
}
