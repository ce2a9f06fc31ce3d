/*
 * Base for XAdES property classes. It tests that an element is non-null, has an ETSI-pattern
 * namespace and has a given local name.
 */
package iaik.server.modules.xmlverify;

import org.w3c.dom.Element;

/**
 * INTERNAL
 */
class ETSIProperty 
{

	
	protected static boolean isEtsiElementOfName(
		Element elementToCheck,
		String localName
	)
	{
		return (
			(elementToCheck != null)
			&& (elementToCheck.getNamespaceURI() != null)
			&& ETSIProperties.ETSI_NAMESPACE_PATTERN.matcher(elementToCheck.getNamespaceURI()).matches()
			&& elementToCheck.getLocalName().equals(localName)
		);
	} // end isEtsiElementOfName(Element, String)

	
	protected ETSIProperty()
	{} // end ETSIProperty()


} // end class ETSIProperty
