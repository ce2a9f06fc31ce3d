/*
 * Exception for configuration failures; its constructor passes reason, wrapped cause and
 * identifier unchanged to IAIKException.
 */
package iaik.server;

import iaik.server.modules.IAIKException;

/**
 * Signalizes some configuration failure.
 *
 */
public class ConfigurationException extends IAIKException
{
    public ConfigurationException(String reason, Throwable wrapped, String uniqueIdentifier)
    {
        super(reason, wrapped, uniqueIdentifier);
    }
}
