/*
 * Reports a configuration failure of the XML signature creation module factory. The reason, the
 * optional cause and the ClassName:errorNumber identifier all go unchanged to
 * IAIKRuntimeException.
 */
package iaik.server.modules.xmlsign;

import iaik.server.modules.IAIKRuntimeException;

/**
 * Thrown if the XML signature creation module factory cannot be configured as requested.
 */
public class ConfigurationException extends IAIKRuntimeException
{

  /**
   * Creates a new <CODE>ConfigurationException</CODE>.
   * 
   * @param reason
   *          the reason of this exception
   * @param wrapped
   *          the exception which caused this exception, may be <CODE>null</CODE>
   * @param uniqueIdentifier
   *          the identifier of the throw site, ClassName:errorNumber
   */
  public ConfigurationException(String reason, Throwable wrapped, String uniqueIdentifier)
  {
    super(reason, wrapped, uniqueIdentifier);
  }
}
