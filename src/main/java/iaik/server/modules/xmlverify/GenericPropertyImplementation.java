/*
 * Wraps a qualifying-property element that matches no more specific type, so callers can reach the
 * raw DOM element through getElement.
 */
package iaik.server.modules.xmlverify;

import iaik.server.modules.xml.GenericDomProperty;

import org.w3c.dom.Element;

class GenericPropertyImplementation
	extends ETSIProperty
	implements GenericDomProperty
{
	
	
	protected Element contentElement_;
	

	/**
	 * Returns true for every input, including null. The factory therefore tests the specific
	 * property types first and uses this as the catch-all.
	 */
	protected static boolean isElement(Element elementToCheck)
	{
		return true;
	} // end isElement(Element)

	
	protected GenericPropertyImplementation(Element contentElement)
	{
		// Rejecting null here guarantees that getElement never returns null.
		if (contentElement == null)
			throw new NullPointerException(
				"Argument \"contentElement\" must not be null."
			);
		contentElement_ = contentElement;
	} // end GenericPropertyImplementation(Element)
	
	
	/**
	 * @see iaik.server.modules.xml.GenericDomProperty#getElement()
	 */
	public Element getElement()
	{
		return contentElement_;
	} // end getElement()


	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		StringBuffer buffer = new StringBuffer(256);
		buffer.append("generic property: ");
		buffer.append(contentElement_);
		return buffer.toString();
	} // end toString()


} // end class GenericPropertyImplementation
