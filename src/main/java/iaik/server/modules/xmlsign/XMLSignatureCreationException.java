package iaik.server.modules.xmlsign;

import iaik.server.modules.IAIKException;

/**
 * Exception which is thrown if creating an XML Signature fails.
 * 
 * 
 */
public class XMLSignatureCreationException extends IAIKException
{

	/**
	 * Creates a new <CODE>XMLSignatureCreationException</CODE> with the given
	 * reason.
	 * 
	 * @param reason
	 *            the reason of this exception, not <CODE>null</CODE>.
	 * @param wrapped
	 *            Exception which caused this exception
	 * @param uniqueIdentifier
	 *            the unique identifier for this exception particular usage.
	 *            This is used to locate this exception in the source code. It
	 *            should be have the form ClassName.methodIdentifier:errorNumber
	 */
	public XMLSignatureCreationException(String reason, Throwable wrapped, String uniqueIdentifier) {
		// All three values are handed to IAIKException unchanged.
		super(reason, wrapped, uniqueIdentifier);
	}

}
