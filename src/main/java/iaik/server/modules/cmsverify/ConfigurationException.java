/*
 * Unchecked exception thrown when the verification factory or its module configuration cannot be
 * built from the configured class names. Typical causes are a class that cannot be loaded,
 * instantiated or cast.
 */
package iaik.server.modules.cmsverify;

import iaik.server.modules.IAIKRuntimeException;

/**
 * Runtime exception signalling that the CMS signature verification factory cannot be configured.
 * 
 */
public class ConfigurationException extends IAIKRuntimeException {
    /**
     * Constructor.
     * 
     * @param reason
     *          a detailed description of this module exception
     * @param wrapped
     *          the wrapped exception
     * @param uniqueIdentifier
     *          the unique identifier of this module
     */
    public ConfigurationException(String reason, Throwable wrapped,
        String uniqueIdentifier)
    {
        // The wrapped cause holds the underlying loading or instantiation error; the identifier
        // marks the place that threw.
        super(reason, wrapped, uniqueIdentifier);
    }
}
