/*
 * Signals that a dsig:Reference cannot be read, for example because its URI is not RFC 2396
 * compliant; the module rethrows it as an XMLSignatureVerificationException.
 */
package iaik.server.modules.xmlverify;

import iaik.server.modules.IAIKException;

/**
 * Signals that a dsig:Reference cannot be read.
 */
public class ReferenceException
  extends IAIKException
{


  /**
   * Constructs a <tt>ReferenceException</tt>.
   *
   * @param reason a detailed description of this exception
   * @param wrapped the wrapped exception
   * @param uniqueIdentifier the unique identifier of the place raising it
   */
  public ReferenceException(
    String reason,
    Throwable wrapped,
    String uniqueIdentifier
  )
  {
    // The reason, the wrapped cause and the identifier of the raising place are all held by
    // IAIKException.
    super(reason, wrapped, uniqueIdentifier);
  } // end ReferenceException(String, Throwable, String)


} // end class ReferenceException
