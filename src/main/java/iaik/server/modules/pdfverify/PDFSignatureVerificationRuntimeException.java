/*
 * Parent of InitException, built on IAIKRuntimeException; its constructor forwards reason, wrapped
 * cause and identifier unchanged.
 */
package iaik.server.modules.pdfverify;

import iaik.server.modules.IAIKRuntimeException;

public class PDFSignatureVerificationRuntimeException extends IAIKRuntimeException {

	public PDFSignatureVerificationRuntimeException(String reason, Throwable wrapped, String uniqueIdentifier) {
		super(reason, wrapped, uniqueIdentifier);
	}

}
