/*
 * A checked exception for XML signature verification that carries a reason, a wrapped cause and an
 * identifier of the raising place. All three go unchanged to IAIKException.
 */
package iaik.server.modules.xmlverify;

import iaik.server.modules.IAIKException;

/**
 * Exception signalling a failure during XML signature verification.
 */
public class XMLSignatureVerificationException
  extends IAIKException
{


  /**
   * Constructs an <tt>XMLSignatureVerificationException</tt>.
   *
   * @param reason a detailed description of this exception
   * @param wrapped the wrapped exception
   * @param uniqueIdentifier the unique identifier of the place raising it
   */
  public XMLSignatureVerificationException(
    String reason,
    Throwable wrapped,
    String uniqueIdentifier
  )
  {
    // Adds no state of its own; wrapped may be null when there is no underlying cause.
    super(reason, wrapped, uniqueIdentifier);
  } // end XMLSignatureVerificationException(String, Throwable, String)


} // end class XMLSignatureVerificationException
