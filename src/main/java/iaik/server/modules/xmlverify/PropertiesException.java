/*
 * Signals that the XAdES signed properties cannot be parsed; the verification module catches it
 * from ETSIPropertiesFactory and rethrows it as an XMLSignatureVerificationException.
 */
package iaik.server.modules.xmlverify;

import iaik.server.modules.IAIKException;

/**
 * Signals that the XAdES properties of a signature cannot be read.
 */
public class PropertiesException
  extends IAIKException
{


  /**
   * Constructs a <tt>PropertiesException</tt>.
   *
   * @param reason a detailed description of this exception
   * @param wrapped the wrapped exception
   * @param uniqueIdentifier the unique identifier of the place raising it
   */
  public PropertiesException(
    String reason,
    Throwable wrapped,
    String uniqueIdentifier
  )
  {
    // The reason, the wrapped cause and the identifier of the raising place are all held by
    // IAIKException.
    super(reason, wrapped, uniqueIdentifier);
  } // end PropertiesException(String, Throwable, String)


} // end class PropertiesException
