package iaik.server.modules.xml;

import javax.xml.crypto.dom.DOMURIReference;

import org.w3c.dom.Node;

/**
 * The URIReference implementation class. This class implements the XMLSig
 * interface.
 */
public class URIReferenceImpl implements DOMURIReference {
	private String uri_;

	private String type_;

	private Node here_;

	/**
	 * Creates a new URIReferenceImpl.
	 * 
	 * @param uri
	 *            the uri.
	 * @param type
	 *            the type.
	 * @param here
	 *            the node.
	 */
	public URIReferenceImpl(String uri, String type, Node here) {
		// Values are stored as given, and any of them may be null. The here node serves as the
		// context for the XPath here() function.
		uri_ = uri;
		type_ = type;
		here_ = here;
	}

	/** {@inheritDoc} */
	public String getURI() {
		return uri_;
	}

	/** {@inheritDoc} */
	public String getType() {
		return type_;
	}

	/** {@inheritDoc} */
	public Node getHere() {
		return here_;
	}
}
