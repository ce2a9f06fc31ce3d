package iaik.server.modules.xmlsign;

import iaik.logging.Log;
import iaik.logging.TransactionId;
import iaik.server.modules.xml.XMLDataObject;
import iaik.server.modules.xml.XMLSignature;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Module for creating XML signatures.
 * 
 * 
 */
public interface XMLSignatureCreationModule
{

	String XADES_VERSION_1_1_1 = "1.1.1";
	String XADES_VERSION_1_4_2 = "1.4.2";

	String XADES_VERSION_ETSI_EN_319_132_1_V_1_0 = "ETSI_EN_319_132-1-1.0";

	/**
	 * A version counts as supported only if its exact string is in this set, which is shared by
	 * every implementation.
	 */
	Set SUPPORTED_XADES_VERSIONS = new HashSet(Arrays.asList(new String[] { XADES_VERSION_1_1_1, XADES_VERSION_1_4_2,
			XADES_VERSION_ETSI_EN_319_132_1_V_1_0}));

	/**
	 * Returns the log used by this module.
	 * 
	 * @return the log used by this module, may be <CODE>null</CODE>.
	 */
	public Log getLog();

	/**
	 * Sets the log for this module.
	 * 
	 * @param log
	 *            the log for this module.
	 */
	public void setLog(Log log);

	public XMLSignature createSignature(List dataObjectList, XMLSignatureCreationProfile profile, List additionalSignedProperties,
			XMLDataObject signatureParentElement,
			TransactionId transactionId)
		throws XMLSignatureCreationException;

	/**
	 * This differs from the overload above only by the explicit xadesVersion.
	 */
	public XMLSignature createSignature(List dataObjectList, XMLSignatureCreationProfile profile, List additionalSignedProperties,
			XMLDataObject signatureParentElement,
			String xadesVersion, TransactionId transactionId)
		throws XMLSignatureCreationException;

}
