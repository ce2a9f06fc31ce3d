/*
 * Turns a module-level Transformation into a JSR 105 Transform. It matches the algorithm URI
 * against XSLT, XPath, XPath Filter 2.0, inclusive, exclusive and 1.1 canonicalization, Base64 and
 * enveloped signature, and builds the fitting parameter spec. As a side effect, namespace prefixes
 * the transforms need are written into the caller's DOMSignContext, so the same context must later
 * be used for signing. Failures during conversion come back as a TransformationException. The two
 * static helpers register prefixes from a prefix-to-URI map into the context and may edit that map
 * in place.
 */
package iaik.server.modules.xmlsign;

import iaik.server.modules.xml.Base64Transformation;
import iaik.server.modules.xml.EnvelopedSignatureTransformation;
import iaik.server.modules.xml.ExclusiveCanonicalization;
import iaik.server.modules.xml.Transformation;
import iaik.server.modules.xml.XPath2Transformation;
import iaik.server.modules.xml.XPathTransformation;
import iaik.server.modules.xml.XSLTTransformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.crypto.dom.DOMStructure;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.ExcC14NParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.crypto.dsig.spec.XPathFilter2ParameterSpec;
import javax.xml.crypto.dsig.spec.XPathFilterParameterSpec;
import javax.xml.crypto.dsig.spec.XPathType;
import javax.xml.crypto.dsig.spec.XSLTTransformParameterSpec;

import org.w3c.dom.Element;

/**
 * A factory converting Transformation objects to JSR 105 Transform objects.
 */
class TransformationFactory
{

	/**
	 * Convert a <CODE>Transformation</CODE> object to a JSR 105
	 * <CODE>Transform</CODE> object.
	 * 
	 * @throws TransformationException
	 * 
	 * @see Transformation
	 * @see javax.xml.crypto.dsig.Transform
	 */
	public static Transform create(Transformation transformation, XMLSignatureFactory signatureFactory, DOMSignContext domSignContext)
		throws TransformationException
	{
		if (transformation == null) {
			// The null check sits outside the try block, so a null transformation surfaces as this
			// NullPointerException rather than as a wrapped TransformationException.
			throw new NullPointerException("Argument \"transformation\" must not be null.");
		}

		// This stays null when a branch builds nothing, and null is then returned. One case is an
		// exclusive canonicalization URI on an object that is not an ExclusiveCanonicalization;
		// another is an XPath 2 transformation whose filter list is empty.
		Transform transform = null;

		try {
			String transformationURI = transformation.getAlgorithmURI();

			if (XSLTTransformation.ALL.contains(transformationURI)) {
				// The cast relies on the URI and the object type agreeing; a mismatch throws
				// ClassCastException, which the catch at the end wraps.
				XSLTTransformation xsltTransform = (XSLTTransformation) transformation;

				Element stylesheetElement = xsltTransform.getStylesheetElement();
				// The stylesheet element is wrapped in a DOMStructure because
				// XSLTTransformParameterSpec takes an XMLStructure, not a DOM element.
				DOMStructure structure = new DOMStructure(stylesheetElement);

				XSLTTransformParameterSpec paramSpec = new XSLTTransformParameterSpec(structure);
				transform = signatureFactory.newTransform(Transform.XSLT, paramSpec);
			} else if (XPathTransformation.ALL.contains(transformationURI)) {
				XPathTransformation xPathTransform = (XPathTransformation) transformation;

				XPathFilterParameterSpec params = new XPathFilterParameterSpec(xPathTransform.getXPathExpression(), xPathTransform
					.getNamespaceDeclarations());
				transform = signatureFactory.newTransform(Transform.XPATH, params);
			} else if (XPath2Transformation.ALL.contains(transformationURI)) {
				XPath2Transformation xPath2Transformation = (XPath2Transformation) transformation;

				List xpathFilters = xPath2Transformation.getXPathFilters();
				List xPathTypes = new ArrayList(xpathFilters.size());

				XPathType.Filter filter;

				for (Iterator filterIt = xpathFilters.iterator(); filterIt.hasNext();) {
					XPath2Transformation.XPath2Filter xpath2Filter = (XPath2Transformation.XPath2Filter) filterIt.next();

					String filterType = xpath2Filter.getFilterType();
					// Filter type strings are compared case-sensitively, so "Intersect" falls
					// through to the error branch.
					if (filterType.equals("intersect")) {
						filter = XPathType.Filter.INTERSECT;
					} else if (filterType.equals("subtract")) {
						filter = XPathType.Filter.SUBTRACT;
					} else if (filterType.equals("union")) {
						filter = XPathType.Filter.UNION;
					} else {
						// The enclosing catch intercepts this exception and rethrows it as the
						// cause of a new TransformationException.
						throw new TransformationException("Not a valid XPath2 filter type: " + filterType, null,
							TransformationFactory.class.getName() + ":2");
					}

					Map namespaceDeclarations = xpath2Filter.getNamespaceDeclarations();

					// This must run before the XPathType is built because it may remove null or
					// empty-prefix entries from this very map, which the XPathType then receives.
					registerXPathPrefix(namespaceDeclarations, domSignContext);

					xPathTypes.add(new XPathType(xpath2Filter.getXPathExpression(), filter, namespaceDeclarations));

					// The transform is rebuilt on every pass with the growing list, so after the
					// loop it holds all filters. With three filters it is created three times and
					// the last one is kept.
					transform = signatureFactory.newTransform(Transform.XPATH2, new XPathFilter2ParameterSpec(xPathTypes));
				}
			} else if (transformationURI.equals(CanonicalizationMethod.INCLUSIVE)) {
				transform = signatureFactory.newTransform(CanonicalizationMethod.INCLUSIVE, (C14NMethodParameterSpec) null);
			} else if (transformationURI.equals(CanonicalizationMethod.INCLUSIVE_WITH_COMMENTS)) {
				transform = signatureFactory.newTransform(CanonicalizationMethod.INCLUSIVE_WITH_COMMENTS, (C14NMethodParameterSpec) null);
			} else if (transformationURI.equals(CanonicalizationMethod.EXCLUSIVE)) {
				if (transformation instanceof ExclusiveCanonicalization) {
					ExclusiveCanonicalization exclusiveCanonicalization = (ExclusiveCanonicalization) transformation;

					List prefixList = exclusiveCanonicalization.getInclusiveNamespacePrefixes();
					// A null or empty prefix list yields a transform without an
					// InclusiveNamespaces parameter.
					if ((prefixList == null) || prefixList.isEmpty()) {
						transform = signatureFactory.newTransform(CanonicalizationMethod.EXCLUSIVE, (ExcC14NParameterSpec) null);
					} else {
						ExcC14NParameterSpec paramSpec = new ExcC14NParameterSpec(exclusiveCanonicalization
							.getInclusiveNamespacePrefixes());
						transform = signatureFactory.newTransform(CanonicalizationMethod.EXCLUSIVE, paramSpec);

						// The prefix ec14n is set for the exclusive canonicalization URI only when
						// the context has none, so a prefix the caller registered earlier is kept.
						if (domSignContext.getNamespacePrefix(CanonicalizationMethod.EXCLUSIVE, null) == null) {
							domSignContext.putNamespacePrefix(CanonicalizationMethod.EXCLUSIVE, "ec14n");
						}
					}
				}
			} else if (transformationURI.equals(CanonicalizationMethod.EXCLUSIVE_WITH_COMMENTS)) {
				if (transformation instanceof ExclusiveCanonicalization) {
					ExclusiveCanonicalization exclusiveCanonicalization = (ExclusiveCanonicalization) transformation;

					List prefixList = exclusiveCanonicalization.getInclusiveNamespacePrefixes();
					if ((prefixList == null) || prefixList.isEmpty()) {
						transform = signatureFactory.newTransform(CanonicalizationMethod.EXCLUSIVE_WITH_COMMENTS,
							(ExcC14NParameterSpec) null);
					} else {
						ExcC14NParameterSpec paramSpec = new ExcC14NParameterSpec(exclusiveCanonicalization
							.getInclusiveNamespacePrefixes());
						transform = signatureFactory.newTransform(CanonicalizationMethod.EXCLUSIVE_WITH_COMMENTS, paramSpec);

						// This registers under the plain exclusive URI, the same key as the branch
						// above, not under the with-comments URI.
						if (domSignContext.getNamespacePrefix(CanonicalizationMethod.EXCLUSIVE, null) == null) {
							domSignContext.putNamespacePrefix(CanonicalizationMethod.EXCLUSIVE, "ec14n");
						}
					}
				}
			} else if (transformationURI.equals("http://www.w3.org/2006/12/xml-c14n11")) {
				// Canonical XML 1.1.
				transform = signatureFactory.newTransform("http://www.w3.org/2006/12/xml-c14n11", (C14NMethodParameterSpec) null);
			} else if (transformationURI.equals("http://www.w3.org/2006/12/xml-c14n11#WithComments")) {
				// Canonical XML 1.1 with comments.
				transform = signatureFactory.newTransform("http://www.w3.org/2006/12/xml-c14n11#WithComments", (C14NMethodParameterSpec) null);
			} else if (Base64Transformation.ALL.contains(transformationURI)) {
				transform = signatureFactory.newTransform("http://www.w3.org/2000/09/xmldsig#base64", (TransformParameterSpec) null);
			} else if (EnvelopedSignatureTransformation.ALL.contains(transformationURI)) {
				transform = signatureFactory.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null);
			} else {
				// The catch below intercepts this exception, so callers see it only as the cause
				// of the outer exception.
				throw new TransformationException("Unknwon transformation: " + transformation, null, TransformationFactory.class.getName() + ":1");
			}
		} catch (Exception e) {
			// Every failure in the try block ends up wrapped here with the identifier suffix :2,
			// including the TransformationExceptions thrown inside it.
			throw new TransformationException("Error converting transformation: " + transformation, e, TransformationFactory.class.getName() + ":2");
		}

		return transform;
	}

	/**
	 * Register <CODE>namespaceDeclarations</CODE> prefixes with the given
	 * <CODE>domSignContext</CODE>.
	 * 
	 * @param namespaceDeclarations
	 *            the namespace declarations, with prefixes as keys, not
	 *            <CODE>null</CODE>.
	 * 
	 * @param domSignContext
	 *            the <CODE>DOMSignContext</CODE>.
	 * 
	 */
	protected static void registerNamespacePrefixes(Map namespaceDeclarations, DOMSignContext domSignContext, boolean xPath2)
	{
		if (namespaceDeclarations != null && !namespaceDeclarations.isEmpty()) {
			// Null keys are dropped first because the loop below calls equals on each prefix.
			namespaceDeclarations.remove(null);

			Map alreadyRegisteredPrefixes = new HashMap();
			boolean xpath2Prefix = false;

			for (Iterator it = namespaceDeclarations.keySet().iterator(); it.hasNext();) {
				String prefix = (String) it.next();
				String namespaceURI = (String) namespaceDeclarations.get(prefix);

				// The default namespace has no prefix to register, so its entry is left untouched.
				if (prefix.equals("")) {
					continue;
				}

				if (namespaceURI.equals(XMLConstants.NAMESPACE_XPATH_FILTER_STRING)) {
					xpath2Prefix = true;
				}

				// An existing context mapping wins over the map's prefix; the map is then aligned
				// to it below.
				String contextPrefix = domSignContext.getNamespacePrefix(namespaceURI, null);
				if (contextPrefix == null) {
					domSignContext.putNamespacePrefix(namespaceURI, prefix);
				} else {
					// The entry is keyed by the context's prefix so it can be merged into the map
					// after the loop.
					alreadyRegisteredPrefixes.put(contextPrefix, namespaceURI);
				}
			}

			// Take over the prefixes already registered with the context.
			if (!alreadyRegisteredPrefixes.isEmpty()) {
				for (Iterator it = alreadyRegisteredPrefixes.keySet().iterator(); it.hasNext();) {
					String prefix = (String) it.next();
					// This removes any map entry already using that prefix before the context
					// mappings are copied in. For example, map {a=U} with context prefix b for U
					// becomes {a=U, b=U}, and the original key a remains.
					namespaceDeclarations.remove(prefix);
				}
				namespaceDeclarations.putAll(alreadyRegisteredPrefixes);
			}
		}
	}

	/**
	 * Registers a single prefix for the XPath Filter 2.0 namespace with the context and edits
	 * namespaceDeclarations in place. Unlike registerNamespacePrefixes, it leaves every other
	 * namespace unregistered.
	 */
	protected static void registerXPathPrefix(Map namespaceDeclarations, DOMSignContext domSignContext)
	{
		// remove possible null prefix
		Object nsURI = namespaceDeclarations.get(null);
		// The null and empty keys are removed only when they map to the filter namespace; entries
		// for other URIs stay in the map.
		if (nsURI != null && ((String) nsURI).equals(XMLConstants.NAMESPACE_XPATH_FILTER_STRING)) {
			namespaceDeclarations.remove(null);
		}

		// remove possible default prefix
		nsURI = namespaceDeclarations.get("");
		if (nsURI != null && ((String) nsURI).equals(XMLConstants.NAMESPACE_XPATH_FILTER_STRING)) {
			namespaceDeclarations.remove("");
		}

		// Without any filter-namespace entry the map is left as the removals above made it, and
		// the context is not touched.
		if (namespaceDeclarations.containsValue(XMLConstants.NAMESPACE_XPATH_FILTER_STRING)) {
			for (Iterator it = namespaceDeclarations.keySet().iterator(); it.hasNext();) {
				String prefix = (String) it.next();
				String namespaceURI = (String) namespaceDeclarations.get(prefix);

				if (namespaceURI.equals(XMLConstants.NAMESPACE_XPATH_FILTER_STRING)) {
					String contextPrefix = domSignContext.getNamespacePrefix(namespaceURI, null);
					// Once a prefix is registered, later matches see a non-null context prefix. As
					// a result, only the first filter-namespace prefix in the map's iteration
					// order gets registered.
					if (contextPrefix == null) {
						domSignContext.putNamespacePrefix(namespaceURI, prefix);
					}
				}
			}
		}
	}
}
