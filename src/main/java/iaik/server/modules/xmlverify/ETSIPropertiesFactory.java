/*
 * Turns a signed XAdES SignedProperties element into a flat list of typed property objects.
 * parseSignedProperties first locates SignedProperties, optionally accepting it one or two levels
 * down under QualifyingProperties or an XML-DSig Object with a warning. It then collects the
 * signature properties followed by the data-object properties. getPropertiesGroupElements supplies
 * each group's element children, and each child goes to the first implementation class whose
 * isElement accepts it. getSignedPropertiesElement records the namespace of the last accepted
 * SignedProperties in a static field that getNamespaceURI reads.
 */
package iaik.server.modules.xmlverify;

import iaik.logging.Log;
import iaik.logging.TransactionId;
import iaik.server.modules.xml.SignaturePolicyIdentifier;
import iaik.server.modules.xml.SigningCertificate;
import iaik.server.modules.xml.SigningTime;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * INTERNAL
 */
class ETSIPropertiesFactory 
{
	
	
	
	/**
	 * Static, so it is shared by every caller and thread: each accepted SignedProperties element
	 * overwrites it with its own namespace. It is null until the first one is accepted.
	 */
	protected static String nameSpaceURI_;

	
	protected static List parseSignedProperties(
		Element propertiesData,
		boolean checkForSignedPropertiesChild,
		Log log,
		TransactionId tid
	)
		throws PropertiesException
	{
		if (propertiesData == null)
			throw new NullPointerException(
				"Argument \"propertiesData\" must not be null."
			);
		
		// propertiesData is used directly when it is itself an ETSI SignedProperties element. A
		// SignedProperties element in another namespace throws with the ":2" identifier, even when
		// no child check is requested.
		Element signedPropertiesElement = getSignedPropertiesElement(propertiesData);
		// Without the child check, a null element is passed on unchanged; both group lookups then
		// return nothing, and the result is an empty list.
		if ((signedPropertiesElement == null) && checkForSignedPropertiesChild) {
			if (propertiesData.getLocalName().equals(
				ETSIProperties.QUALIFYING_PROPERTIES_NAME
			)) {
				// Only the first element child is examined, and the namespace of
				// QualifyingProperties itself is not tested here.
				Element signedPropertiesCandidateElem = getFirstChildElement(propertiesData);
				if (signedPropertiesCandidateElem != null) {
					signedPropertiesElement = getSignedPropertiesElement(signedPropertiesCandidateElem);
				}
				if (signedPropertiesElement != null) {
					log.warn(
						tid,
						"XAdES reference signs enclosing XAdES QualifyingProperties instead of "
							+ "XAdES SignedProperties.",
						null
					);
				} // end if
			} else if (propertiesData.getLocalName().equals("Object")
				&& ETSIProperties.DSIG_NAMESPACE.equals(propertiesData.getNamespaceURI())
			) {
				// For a signed ds:Object, the path is Object, then its first element child with
				// local name QualifyingProperties (any namespace), then that element's first
				// element child, which must be SignedProperties.
				Element qualifyingPropertiesElemCandidate = getFirstChildElement(propertiesData);
				if (qualifyingPropertiesElemCandidate != null) {
					if (qualifyingPropertiesElemCandidate.getLocalName().equals("QualifyingProperties")) {
						Element signedPropertiesCandidateElem = getFirstChildElement(qualifyingPropertiesElemCandidate);
						if (signedPropertiesCandidateElem != null) {
							signedPropertiesElement = getSignedPropertiesElement(signedPropertiesCandidateElem);
						}
						if (signedPropertiesElement != null) {
							log.warn(
								tid,
								"XAdES reference signs enclosing XMLDsig Object instead of "
									+ "XAdES SignedProperties.",
								null
							);
						}
					} // end if QualifyingProperties child element found
				}
			} // end if signing Object
			// Reached only in check mode, when neither the direct element nor either nested path
			// produced SignedProperties.
			if (signedPropertiesElement == null)
				throw new PropertiesException(
					"SignedProperties not properly signed.",
					null,
					ETSIPropertiesFactory.class.getName() + ":1"
				);
		} // end if SignedProperties child check

		// getSignedSignatureProperties returns a new LinkedList, so the addAll below can append to
		// it. As a result, data-object properties always follow signature properties.
		List propertiesList = getSignedSignatureProperties(
			signedPropertiesElement,
			log,
			tid
		);
		propertiesList.addAll(getSignedDataObjectProperties(signedPropertiesElement));
		return propertiesList;
	} // end parseSignedProperties(Element, boolean, Log, TransactionId)
	
	
	/**
	 * Skips text, comment and other non-element children and returns the first Element. It returns
	 * null when there is none.
	 */
	protected static Element getFirstChildElement(Element parent)
	{
		NodeList nl = parent.getChildNodes();
		if(nl != null) {
			for (int i=0;i<nl.getLength();i++) {
				Node n = nl.item(i);
				if (n.getNodeType() == Node.ELEMENT_NODE) {
					return (Element) n;					
				}
			}
		}
		return null;
	
	} // end getFirstChildElement(Element)
	
	
	/**
	 * Returns propertiesData only for local name SignedProperties in an ETSI-pattern namespace.
	 * Any other local name gives null, and a null or non-ETSI namespace throws.
	 */
	protected static Element getSignedPropertiesElement(Element propertiesData)
		throws PropertiesException
	{
		if (propertiesData.getLocalName().equals(
			ETSIProperties.SIGNED_PROPERTIES_NAME
		)) {
			String namespaceURI = propertiesData.getNamespaceURI();
			if ((namespaceURI != null) && ETSIProperties.ETSI_NAMESPACE_PATTERN.matcher(namespaceURI).matches()) {
				// A side effect on the shared static field, done before returning the element.
				nameSpaceURI_ = namespaceURI;
				return propertiesData;
			} else {
				throw new PropertiesException(
					"Found SignedProperties element but namespace is wrong: "
						+ namespaceURI,
					null,
					ETSIPropertiesFactory.class.getName() + ":2"
				);
			}
		} // end if SignedProperties
		return null;
	} // end getSignedPropertiesElement(Element)
	
	
	/**
	 * Each element child of the first ETSI SignedSignatureProperties group is tested in turn for
	 * SigningTime, SigningCertificate and SignaturePolicyIdentifier, and continue makes the first
	 * match win. GenericPropertyImplementation.isElement accepts every element, so no child is
	 * dropped. A missing group gives an empty, modifiable list.
	 */
	protected static List getSignedSignatureProperties(
		Element signedProperties,
		Log log,
		TransactionId tid
	)
		throws PropertiesException
	{
		List signedSignaturePropertiesElements = getPropertiesGroupElements(
			signedProperties,
			ETSIProperties.SIGNED_SIGNATURE_PROPERTIES_NAME
		);
		List signedSignatureProperties = new LinkedList();
		Iterator iterator = signedSignaturePropertiesElements.iterator();
		while (iterator.hasNext()) {
			Element signedPropertyElement = (Element) iterator.next();
			if (SigningTimeImplementation.isElement(signedPropertyElement)) {
				SigningTime signingTime
					= new SigningTimeImplementation(signedPropertyElement);
				signedSignatureProperties.add(signingTime);
				continue;
			} // end if SigningTime element
			if (SigningCertificateImplementation.isElement(signedPropertyElement)) {
				// Of the property types here, only SigningCertificate receives the log and
				// transaction id.
				SigningCertificate signingCertificate
					= new SigningCertificateImplementation(signedPropertyElement,log,tid);
				signedSignatureProperties.add(signingCertificate);
				continue;
			} // end if SigningCertificate element
			if (SignaturePolicyIdentifierImplementation.isElement(signedPropertyElement)) {
				SignaturePolicyIdentifier policyID
					= new SignaturePolicyIdentifierImplementation(signedPropertyElement);
				signedSignatureProperties.add(policyID);
				continue;
			} // end if SignaturePolicyIdentifier element
			if (GenericPropertyImplementation.isElement(signedPropertyElement)) {
				GenericPropertyImplementation genericProperty
					= new GenericPropertyImplementation(signedPropertyElement);
				signedSignatureProperties.add(genericProperty);
			} // end if any element not qualifying to any of the above
		} // end while()
		return signedSignatureProperties;
	} // end getSignedSignatureProperties(Element, Log, TransactionId)
	
	
	/**
	 * Uses the same dispatch as the signature properties, but over the SignedDataObjectProperties
	 * group, with DataObjectFormat as the only specific type.
	 */
	protected static List getSignedDataObjectProperties(
		Element signedProperties
	)
		throws PropertiesException
	{
		List signedDataObjectPropertiesElements = getPropertiesGroupElements(
			signedProperties,
			ETSIProperties.SIGNED_DATA_OBJECTS_PROPERTIES_NAME
		);
		List signedDataObjectProperties = new LinkedList();
		Iterator iterator = signedDataObjectPropertiesElements.iterator();
		while (iterator.hasNext()) {
			Element signedPropertyElement = (Element) iterator.next();			
			if (DataObjectFormatImplementation.isElement(signedPropertyElement)) {
				DataObjectFormatImplementation dataObjectFormat
					= new DataObjectFormatImplementation(signedPropertyElement);
				signedDataObjectProperties.add(dataObjectFormat);
				continue;
			} // end if DataObjectFormat element
			if (GenericPropertyImplementation.isElement(signedPropertyElement)) {
				GenericPropertyImplementation genericProperty
					= new GenericPropertyImplementation(signedPropertyElement);
				signedDataObjectProperties.add(genericProperty);
			} // end if any element not qualifying to any of the above
		} // end while()
		return signedDataObjectProperties;
	} // end getSignedDataObjectProperties(Element)

	
	/**
	 * Picks the first direct child of signedProperties that is an Element with an ETSI-pattern
	 * namespace and the given local name. It returns that group's element children in document
	 * order. When signedProperties is null or no group exists, it returns the immutable
	 * Collections.EMPTY_LIST, so callers copy rather than add to it. For example, if there are two
	 * SignedSignatureProperties children, only the first is read.
	 */
	protected static List getPropertiesGroupElements(
		Element signedProperties,
		String propertyGroupName
	)
	{
		if (signedProperties == null)
			return Collections.EMPTY_LIST;
			
		Element propertyGroupElement = null;
		NodeList children = signedProperties.getChildNodes();
		int nodeCount = children.getLength();
		for (int i = 0; i < nodeCount; i++) {
			Node node = children.item(i);
			// The namespace is tested for null first, because Pattern.matcher throws on a null
			// input.
			if (	(node instanceof Element)
						&& (node.getNamespaceURI() != null)
						&& ETSIProperties.ETSI_NAMESPACE_PATTERN.matcher(node.getNamespaceURI()).matches()
						&& node.getLocalName().equals(propertyGroupName)
					) {
				propertyGroupElement = (Element) node;
				break;
			} // end if property group element found
		} // end for() all nodes
		List propertyElements;
		if (propertyGroupElement == null) {
			propertyElements = Collections.EMPTY_LIST;
		} else {
			children = propertyGroupElement.getChildNodes();
			nodeCount = children.getLength();
			propertyElements = new LinkedList();
			for (int i = 0; i < nodeCount; i++) {
				Node node = children.item(i);
				// Non-element children such as whitespace text are left out.
				if (node instanceof Element)
					propertyElements.add(node);
			} // end for() all child nodes of the property group element
		} // end if(...)/else
		return propertyElements;
	} // end getPropertiesGroupElements(Element, String)

	
		/**
		 * Returns the namespace recorded by the most recent accepted SignedProperties from any
		 * caller, or null if none has been accepted yet.
		 */
		protected static String getNamespaceURI() {
			return nameSpaceURI_;
		}
	/**
	 * Every other member is static, so instances serve no purpose.
	 */
	protected ETSIPropertiesFactory()
	{} // end ETSIPropertiesFactory()
	
} // end class ETSIPropertiesFactory
