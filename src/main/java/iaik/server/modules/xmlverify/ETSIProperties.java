/*
 * Shared constants for finding XAdES qualifying properties in DOM trees: the ETSI and XML-DSig
 * namespace URIs and the local names of the property container elements.
 */
package iaik.server.modules.xmlverify;

import java.util.regex.Pattern;

/**
 * INTERNAL
 */
interface ETSIProperties 
{
	
	public final static String ETSI_NAMESPACE_v1_1_1
		= "http://uri.etsi.org/01903/v1.1.1#";
	public final static String ETSI_NAMESPACE_v1_3_2
		= "http://uri.etsi.org/01903/v1.3.2#";
	/**
	 * The whole URI must match, and any three-part numeric version passes, so both listed ETSI
	 * versions are accepted, as would be v1.4.1#.
	 */
	public final static Pattern ETSI_NAMESPACE_PATTERN
		= Pattern.compile("http://uri\\.etsi\\.org/01903/v\\d+\\.\\d+\\.\\d+#");
	public final static String DSIG_NAMESPACE
		= "http://www.w3.org/2000/09/xmldsig#";
	public final static String SIGNED_PROPERTIES_NAME = "SignedProperties";
	public final static String SIGNED_SIGNATURE_PROPERTIES_NAME = "SignedSignatureProperties";
	public final static String SIGNED_DATA_OBJECTS_PROPERTIES_NAME = "SignedDataObjectProperties";
	public final static String QUALIFYING_PROPERTIES_NAME = "QualifyingProperties";
	
} // end interface ETSIProperties
