package iaik.server.modules.xmlsign;

/**
 * A list of Constants used to sign XML
 * 
 * 
 */
public class XMLConstants
{

	/**
	 * Response prefix for securitylayer namespace.
	 */
	public static final String NAMESPACE_SL_RESPONSE_PREFIX = "sl";

	/**
	 * XPath prefix for securitylayer namespace.
	 */
	public static final String NAMESPACE_SL_XPATH_PREFIX = "securitylayer";

	/**
	 * Namespace string for securitylayer.
	 */
	public static final String NAMESPACE_SL_STRING = "http://www.buergerkarte.at/namespaces/securitylayer/20020225#";
	/**
	 * The same prefix and namespace pair appears in Utility.namespacePrefixes_.
	 */
	public static final String NAMESPACE_XMLDSIG_PREFIX = "dsig";
	public static final String NAMESPACE_XMLDSIG_STRING = "http://www.w3.org/2000/09/xmldsig#";
	/**
	 * The same prefix and namespace pair appears in Utility.namespacePrefixes_.
	 */
	public static final String NAMESPACE_ETSI_PREFIX = "etsi";

	public static final String NAMESPACE_ETSI_STRING = "http://uri.etsi.org/01903/v1.1.1#";

	/**
	 * The XML namespace to declare namespaces other than the default.
	 */
	public static final String NAMESPACE_XMLNS_STRING = "http://www.w3.org/2000/xmlns/";

	/**
	 * TransformationFactory takes the filter prefix from the given declarations, not from this
	 * constant.
	 */
	public static final String NAMESPACE_XPATH_FILTER_PREFIX = "dsig-xpath";

	/**
	 * Namespace string for the XPath Filter 2.0 transformation in XML
	 * Signature.
	 */
	public static final String NAMESPACE_XPATH_FILTER_STRING = "http://www.w3.org/2002/06/xmldsig-filter2";

	public static final String URI_SECURITYLAYER_MANIFEST = "http://www.buergerkarte.at/specifications/Security-Layer/20020225#SignatureManifest";

}
