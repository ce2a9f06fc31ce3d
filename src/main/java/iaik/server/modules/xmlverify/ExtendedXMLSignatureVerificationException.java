package iaik.server.modules.xmlverify;

/**
 * INTERNAL
 */
public class ExtendedXMLSignatureVerificationException
  extends XMLSignatureVerificationException
{


  /**
   * Constructs an <tt>ExtendedXMLSignatureVerificationException</tt>.
   */
  public ExtendedXMLSignatureVerificationException(
    String reason,
    Throwable wrapped,
    String uniqueIdentifier
  )
  {
    // All three arguments go unchanged to the superclass; this type adds no state of its own.
    super(reason, wrapped, uniqueIdentifier);
  } // end ExtendedXMLSignatureVerificationException(String, Throwable, String)


} // end class ExtendedXMLSignatureVerificationException
