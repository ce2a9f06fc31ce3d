package iaik.server;

import iaik.pki.PKIConfiguration;

import java.util.List;
import java.util.Properties;

/**
 * All configuration data {@link Configurator#init(ConfigurationData, iaik.logging.TransactionId)}
 * sets the library up with. The caller implements it.
 *
 */
public interface ConfigurationData
{
    /**
     * Returns the logger configuration.
     * @return java.util.logging properties, or <code>null</code> to leave logging as it is.
     */
    public Properties getLoggerConfig();

    /**
     * Returns the PKI configuration (trust profiles).
     * @return the PKI configuration; must not be <code>null</code>.
     */
    public PKIConfiguration getPKIConfiguration();

    /**
     * Returns the crypto module configurations.
     * @return a list of {@link iaik.server.modules.crypto.CryptoModuleConfiguration}s, may be empty,
     * must not be <code>null</code>.
     */
    public List getCryptoModuleConfigurations();

    /**
     * Returns the key module configurations.
     * @return a list of {@link iaik.server.modules.keys.KeyModuleConfiguration}s, may be empty,
     * must not be <code>null</code>.
     */
    public List getKeyModuleConfigurations();
}
