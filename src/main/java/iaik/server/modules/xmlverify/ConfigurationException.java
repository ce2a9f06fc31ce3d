/*
 * An unchecked exception for failures in setting up the verification module, thrown for example by
 * FactoryConfiguration.getFactory; it adds no state and passes everything to IAIKRuntimeException.
 */
package iaik.server.modules.xmlverify;

import iaik.server.modules.IAIKRuntimeException;

/**
 * Signals that the XML signature verification module cannot be configured as requested.
 */
public class ConfigurationException
  extends IAIKRuntimeException
{


  /**
   * Constructs a <tt>ConfigurationException</tt>.
   *
   * @param reason a detailed description of this exception
   * @param wrapped the wrapped exception
   * @param uniqueIdentifier the unique identifier of the place raising it
   */
  public ConfigurationException(
    String reason,
    Throwable wrapped,
    String uniqueIdentifier
  )
  {
    // The reason, the wrapped cause and the identifier of the raising place are all held by the
    // superclass.
    super(reason, wrapped, uniqueIdentifier);
  } // end ConfigurationException(String, Throwable, String)


} // end class ConfigurationException
