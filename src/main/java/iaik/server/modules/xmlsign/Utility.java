package iaik.server.modules.xmlsign;

import iaik.asn1.CodingException;
import iaik.asn1.UTF8String;
import iaik.asn1.structures.Name;
import iaik.server.modules.xml.XMLSignature;
import iaik.servertools.Constants;
import iaik.utils.RFC2253NameParserException;
import iaik.utils.Util;

import java.io.StringWriter;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XML Utility class.
 * 
 * 
 */
public class Utility
{
	static final String ELEM_CONTENT_XML = "XMLContent";
	static final String ELEM_CONTENT_BASE64 = "Base64Content";

	/**
	 * Delimiter line, used when combining byte data object (see
	 * <CODE>appendList(StringBuffer, List)</CODE>).
	 */
	public static final String DATA_DELIMITER_LINE = "................................................................................";

	protected static final String SAXFEATURE_VALIDATION_ = "http://xml.org/sax/features/validation";
	protected static final String SAXFEATURE_NAMESPACE_PROCESSING_ = "http://xml.org/sax/features/namespaces";
	protected static final String FEATURE_SCHEMA_VALIDATION_ = "http://apache.org/xml/features/validation/schema";
	protected static final String FEATURE_DYNAMIC_VALIDATION_ = "http://apache.org/xml/features/validation/dynamic";
	protected static final String FEATURE_CONTINUE_AFTER_FATALERROR_ = "http://apache.org/xml/features/continue-after-fatal-error";
	protected static final String FEATURE_INCLUDE_IGNORABLE_WHITESPACE_ = "http://apache.org/xml/features/dom/include-ignorable-whitespace";
	protected static final String FEATURE_CREATE_ENTITY_REF_NODES_ = "http://apache.org/xml/features/dom/create-entity-ref-nodes";
	protected static final String FEATURE_DEFER_NODE_EXPANSION_ = "http://apache.org/xml/features/dom/defer-node-expansion";
	protected static final String FEATURE_INCLUDE_PSVI_NODES_ = "http://apache.org/xml/features/validation/schema/augment-psvi";

	protected static final String PROPERTY_EXTERNAL_SCHEMALOCATION_ = "http://apache.org/xml/properties/schema/external-schemaLocation";
	protected static final String PROPERTY_EXTERNAL_NONAMESPACESCHEMALOCATION_ = "http://apache.org/xml/properties/schema/external-noNamespaceSchemaLocation";

	/**
	 * This uses the same "prefix uri prefix uri" layout that makePrefixString produces.
	 */
	static final String namespacePrefixes_ = "dsig http://www.w3.org/2000/09/xmldsig# etsi http://uri.etsi.org/01903/v1.1.1# " + "securitylayer http://www.buergerkarte.at/namespaces/securitylayer/20020225#";

	/**
	 * Date/Time format according to XML Schema (W3C). This is a subset of ISO
	 * 8601.
	 * 
	 * @see <A
	 *      HREF="http://www.w3.org/TR/2001/REC-xmlschema-2-20010502/#dateTime">W3C
	 *      XML Schema: Dates and Times</A>
	 */
	static final String DATETIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

	/**
	 * Protected constructor, does not allow instances of this class to be
	 * created.
	 */
	protected Utility() {
	}

	/**
	 * Append all objects contained in the List <CODE>objectList</CODE> to the
	 * given <CODE>buffer</CODE>, separated by delimiter lines.
	 * 
	 * @param buffer
	 *            the buffer to append to, not <CODE>null</CODE>.
	 * @param objectList
	 *            list of objects to append, not <CODE>null</CODE>.
	 */
	public static void appendList(StringBuffer buffer, List objectList)
	{
		if (buffer == null) {
			throw new NullPointerException("Argument \"buffer\" must not be null.");
		}

		if (objectList == null) {
			throw new NullPointerException("Argument \"objectList\" must not be null.");
		}

		Iterator iterator = objectList.iterator();
		boolean first = true;

		// Delimiters go only between items, so an empty list leaves the buffer unchanged and a
		// single item gets no delimiter. A null element is appended as "null".
		while (iterator.hasNext()) {
			/* Add delimiter line. */
			if (!first) {
				buffer.append(Constants.LINE_SEPARATOR);
				buffer.append(DATA_DELIMITER_LINE);
				buffer.append(Constants.LINE_SEPARATOR);
			}
			buffer.append(iterator.next());
			first = false;
		}
	}

	/**
	 * Move all child nodes of the given <CODE>parent</CODE> to a new
	 * <CODE>DocumentFragment</CODE>.
	 * 
	 * @param parent
	 *            the parent element.
	 * @return the <CODE>DocumentFragment</CODE> for the transformations,
	 *         <CODE>null</CODE> if <CODE>parent</CODE> is <CODE>null</CODE>.
	 */
	public static DocumentFragment moveChildrenToDocumentFragment(Element parent)
	{
		DocumentFragment docFrag = null;

		// This test is false for null, which yields the documented null result.
		if (parent instanceof Element) {
			docFrag = parent.getOwnerDocument().createDocumentFragment();

			NodeList allChildNodes = parent.getChildNodes();
			Node[] nodes = new Node[allChildNodes.getLength()];

			/*
			 * Copy references from NodeList to array, because the NodeList
			 * changes permanently.
			 */
			for (int i = 0; i < nodes.length; i++) {
				nodes[i] = allChildNodes.item(i);
			}

			/* Move all child nodes to the new DocumentFragment. */
			for (int i = 0; i < nodes.length; i++) {
				// The nodes stay in the same owner document, so appendChild moves them. The parent
				// ends up with no children.
				docFrag.appendChild(nodes[i]);
			}
		}

		return docFrag;
	}

	/**
	 * Returns a <CODE>Hashtable</CODE> containing all namespace declarations
	 * of the given node and its ancestors. The xmlns attribute name is used as
	 * key, namespace as value.
	 * 
	 * @param node
	 *            the node for which the namespaces will be returned. Must not
	 *            be <CODE>null</CODE>.
	 * 
	 * @return the namespace declarations as a <CODE>Hashtable</CODE>.
	 */
	public static Hashtable getNamespaces(Node node)
	{
		Hashtable namespaces = null;
		// A null node returns null. Any other node must be an Element whose ancestors up to the
		// document element are Elements, because the node is cast here and the recursion climbs to
		// the document element.
		if (node instanceof Node) {
			Attr currentAttr;
			Element currentElement = (Element) node;

			if (currentElement != currentElement.getOwnerDocument().getDocumentElement()) {
				// The ancestors are collected first, so a declaration on this element overrides
				// one with the same attribute name further up.
				namespaces = getNamespaces(currentElement.getParentNode());
			} else {
				namespaces = new Hashtable();
			}

			NamedNodeMap attrs = currentElement.getAttributes();
			for (int attrsCounter = 0; attrsCounter < attrs.getLength(); ++attrsCounter) {
				currentAttr = (Attr) attrs.item(attrsCounter);
				String currentAttrName = currentAttr.getName();

				// Keys keep the full attribute name, such as "xmlns:ds" or "xmlns".
				if (currentAttrName.equals("xmlns") || currentAttrName.startsWith("xmlns:")) {
					namespaces.put(currentAttrName, currentAttr.getNodeValue());
				}
			}
		}

		return namespaces;
	}

	/**
	 * Returns a string containing all prefixed namespace declarations in the
	 * given <CODE>Hashtable</CODE>. The xmlns attribute name is used as key,
	 * namespace as value. The namespaces are separated via spaces: prefix uri
	 * prefix uri ...
	 * 
	 * @param namespaces
	 *            the hashtable containing the namespace declarations.
	 * 
	 * @return the namespace declarations as a <CODE>String</CODE>.
	 */
	public static String makePrefixString(Hashtable namespaces)
	{
		StringWriter nsPrefixes = null;
		if (namespaces instanceof Hashtable) {
			Iterator i = namespaces.keySet().iterator();
			nsPrefixes = new StringWriter();

			while (i.hasNext()) {
				String space = (String) i.next();

				// The default namespace has no prefix, so it is skipped.
				if (space.equals("xmlns")) {
					continue;
				}
				// This strips "xmlns:". For example, {"xmlns:ds" -> "urn:x"} gives "ds urn:x ",
				// with a trailing space. Pair order follows Hashtable iteration.
				nsPrefixes.write(space.substring(6));

				nsPrefixes.write(" " + (String) namespaces.get(space) + " ");
			}
		}

		return (nsPrefixes == null) ? null : nsPrefixes.toString();
	}

	public static String makeQName(String localName)
	{
		// The prefix constant is "sl", so "Signature" becomes "sl:Signature".
		if (XMLConstants.NAMESPACE_SL_RESPONSE_PREFIX != null) {
			return XMLConstants.NAMESPACE_SL_RESPONSE_PREFIX + ":" + localName;
		}

		return localName;
	}

	public static String makeXPathName(String localName)
	{
		// For example, "Signature" becomes "securitylayer:Signature".
		return XMLConstants.NAMESPACE_SL_XPATH_PREFIX + ":" + localName;
	}

	/**
	 * Creates an XML Signature document consisting only of the given
	 * <CODE>Signature</CODE>.
	 * 
	 * @param signature
	 *            the <CODE>XMLSignature</CODE> wrapper of the signature.
	 * 
	 * @return an document consisting only of the given <CODE>Signature</CODE>,
	 *         <CODE>null</CODE> if <CODE>signature</CODE> is
	 *         <CODE>null</CODE>.
	 */
	public static Document createSignatureDocument(XMLSignature signature)
	{
		if (signature instanceof iaik.server.modules.xml.XMLSignature) {
			DocumentImpl doc = new DocumentImpl();

			// This is a deep copy into a new Xerces document, so the original signature element is
			// not moved or changed.
			Node signatureNode = doc.importNode(signature.getElement(), true);

			doc.appendChild(signatureNode);

			return doc;
		}

		return null;
	}

	/**
	 * A <CODE>NodeList</CODE> implementation consisting of a single
	 * <CODE>Node</CODE>.
	 * 
	 * 
	 */
	protected static class SingleNodeNodeList implements NodeList
	{

		protected Node node_;

		protected SingleNodeNodeList(Node node) {
			if (node == null) {
				throw new NullPointerException("Argument \"node\" must not be null.");
			}

			this.node_ = node;
		}

		public int getLength() {
			return 1;
		}

		public Node item(int index) {
			// Any index other than 0 returns null, as the NodeList contract requires for
			// out-of-range indexes.
			return (index == 0) ? node_ : null;
		}
	}

	/**
	 * Creates a <CODE>NodeList</CODE> which consists only of the given
	 * <CODE>node</CODE>.
	 * 
	 * @param singleNode
	 *            the only node available in the <CODE>NodeList</CODE>, must not
	 *            be <CODE>null</CODE>.
	 */
	public static NodeList makeNodeList(Node singleNode)
	{
		return new SingleNodeNodeList(singleNode);
	}

	/**
	 * Converts the given String list to a String.
	 * 
	 * @param list
	 *            the list with String entries.
	 * 
	 * @return the converted String, <CODE>null</CODE> for an empty list.
	 */
	public static String convertListToString(List list)
	{
		StringBuffer buffer = new StringBuffer();

		// A null or empty list gives null, not an empty string. Entries must be Strings and are
		// joined by single spaces.
		if (list != null && list.size() > 0) {
			Iterator it = list.iterator();
			int i = 0;
			while (it.hasNext()) {
				if (i > 0) {
					buffer.append(" ");
				}

				buffer.append((String) it.next());
				++i;
			}
			return buffer.toString();
		}
		return null;
	}

	/**
	 * Formats the given <CODE>dateTime</CODE> in a format specified by the W3C
	 * XML Schema. This is a subset of the date-time format specified in ISO
	 * 8601.
	 * 
	 * @param dateTime
	 *            the date/time to format
	 * 
	 * @see <A
	 *      HREF="http://www.w3.org/TR/2001/REC-xmlschema-2-20010502/#dateTime">W3C
	 *      XML Schema: Dates and Times</A>
	 */
	public static String formatDate(Date dateTime)
	{
		StringBuffer dateTimeString = new StringBuffer();

		// The default time zone supplies both the formatted local time and the offset. Seconds are
		// written without fractions.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(dateTime);

		SimpleDateFormat dtf = new SimpleDateFormat(DATETIME_FORMAT);
		dateTimeString.append(dtf.format(calendar.getTime()));

		// The offset is in milliseconds. With one hour of zone offset plus one hour of daylight
		// saving it is 7200000, written as "+02:00". A zero offset gives "+00:00", never "Z".
		int offset = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);

		if (offset < 0) {
			dateTimeString.append("-");
			offset = -offset;
		} else {
			dateTimeString.append("+");
		}

		NumberFormat numberFormat = NumberFormat.getInstance();
		numberFormat.setGroupingUsed(false);
		if (numberFormat instanceof DecimalFormat) {
			((DecimalFormat) numberFormat).setDecimalSeparatorAlwaysShown(false);
		}
		numberFormat.setMinimumFractionDigits(0);
		numberFormat.setMaximumFractionDigits(0);
		numberFormat.setMinimumIntegerDigits(2);
		numberFormat.setMaximumIntegerDigits(2);
		dateTimeString.append(numberFormat.format(offset / (60 * 60 * 1000)));
		dateTimeString.append(":");
		// The minutes come from the remainder of the hour. For example, 19800000 ms gives 5 hours
		// and 30 minutes, written as "05:30".
		dateTimeString.append(numberFormat.format((offset % (60 * 60 * 1000)) / (60 * 1000)));

		return dateTimeString.toString();
	}

	/**
	 * Converts a Name to a String which can be used as the IssuerName element
	 * in a XML Signature.
	 * 
	 * @param name
	 *            the Name to convert.
	 * @return the distinguished name string for the XML Signature.
	 */
	public static String name2XMLSignatureDNameString(Name name) throws RFC2253NameParserException, CodingException
	{
		// RFC 2253 writes some characters as backslash plus two hex digits. The name must not be
		// null.
		String dNameStr = name.getRFC2253String();

		int counter = 0;
		StringBuffer result = new StringBuffer(dNameStr.length());

		while (counter < dNameStr.length()) {
			if ((dNameStr.charAt(counter) == '\\') && Character.isLetterOrDigit(dNameStr.charAt(counter + 1))) {
				char firstDigit = dNameStr.charAt(counter + 1);

				// An escape starting with 0, 1 or 2 is copied unchanged as its three characters.
				if ((firstDigit == '0') || (firstDigit == '1') || (firstDigit == '2')) {
					result.append(dNameStr.substring(counter, counter + 3));
					counter += 3;
					continue;
				}

				StringBuffer escapeSequence = new StringBuffer();

				// Using multi-byte UTF-8 encoding,
				// collecting more than one subsequent
				// escaped characters.
				while ((dNameStr.charAt(counter) == '\\') && Character.isLetterOrDigit(dNameStr.charAt(counter + 1))) {
					// Consecutive escapes are gathered into one sequence, so a multi-byte UTF-8
					// character such as "\C3\A4" is decoded as a whole.
					firstDigit = dNameStr.charAt(counter + 1);

					if ((firstDigit == '0') || (firstDigit == '1') || (firstDigit == '2')) {
						break;
					}

					escapeSequence.append(dNameStr.substring(counter, counter + 3));
					counter += 3;

					if (counter >= dNameStr.length())
						break;
				}

				// This steps back one position, because the inner loop already moved past the
				// escapes and the counter++ at the loop end would skip a character.
				--counter;

				// Creating the string for the escape sequence.
				byte[] utf8Encoding = Util.toByteArray(escapeSequence.toString());
				String appendix = UTF8String.getStringFromUTF8Encoding(utf8Encoding);

				result.append(appendix);
			} else if (dNameStr.charAt(counter) == '\\') {
				// An escaped character such as "\\" or "\," is copied as its two characters, so the
				// escaped one is not read as the start of another escape.
				result.append(dNameStr, counter, counter + 2);
				counter++;
			} else {
				result.append(dNameStr.charAt(counter));
			}
			counter++;
		}

		String resultString = result.toString();
		// A trailing escaped space is rewritten in hex form. For example, "CN=a\ " becomes
		// "CN=a\20".
		if (resultString.endsWith("\\ ")) {
			resultString = resultString.substring(0, resultString.length() - 2) + "\\20";
		}

		return resultString;
	}

}
