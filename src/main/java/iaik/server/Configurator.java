package iaik.server;

import iaik.logging.Log;
import iaik.logging.LogFactory;
import iaik.logging.TransactionId;
import iaik.pki.PKIConfiguration;
import iaik.pki.PKIException;
import iaik.pki.PKIFactory;
import iaik.server.modules.crypto.CompositeCryptoModuleConfiguration;
import iaik.server.modules.crypto.CompositeCryptoModuleFactory;
import iaik.server.modules.crypto.CryptoModuleFactory;
import iaik.server.modules.crypto.DefaultSoftwareCryptoModuleConfiguration;
import iaik.server.modules.keys.CompositeKeyModuleConfiguration;
import iaik.server.modules.keys.CompositeKeyModuleFactory;
import iaik.server.modules.keys.KeyModuleFactory;
import iaik.server.modules.xml.MOAXSecProvider;
import iaik.servertools.PublicAuthorityIdentifier;
import iaik.x509.X509Extensions;
import iaik.xml.crypto.utils.DOMUtilsLS;

import java.util.ArrayList;
import java.util.List;

/**
 * Facade to initialize library components.
 *
 */
public class Configurator
{
    /** The ID of the composite key module in case it needs to be configured (only if at least one module is
     * configured!). */
    protected static final String ROOT_KEY_MODULE_ID = "ConfiguredCompositeModule";
    
    /**
     * {@value} java property specifying shem handlers.
     */
    public static final String PROTOCOL_HANDLER_PROPERTY_NAME = "java.protocol.handler.pkgs";
    
    /**
     * {@value} handler package for the LDAP protocol.
     */
    public static final String LDAP_PROTOCOL_HANDLER = "iaik.pki";
    
    /**
     * {@value}. pipe char.
     */
    public static final char PIPE_CHAR = '|';
    
    /**
     * Only static methods are offered, so no instance is needed from outside.
     */
    protected Configurator()
    {
    }

    /**
     * Used to initialize library components. Must be called only once before any use of Server
     * libraries is made.
     * @param config object wrapping all configuration data.
     * @param tid transaction id to be used for logging.
     * @throws ConfigurationException if something went wrong while configuring.
     */
    public static void init(ConfigurationData config, TransactionId tid) throws ConfigurationException
    {
        // A missing configuration fails with NullPointerException, not ConfigurationException.
        if (config == null)
        {
            throw new NullPointerException("Config data must not be null");
        }
        
        // Common PKI initialization gets the logger configuration, so it runs before the steps
        // below obtain their loggers.
        try
        {
            // Init stuff of the PKI module
            iaik.pki.Configurator.initCommon(config.getLoggerConfig(), tid);
        }
        catch (PKIException e)
        {
            // The ":1" and ":2" suffixes tell apart the two failure sites in this class.
            throw new ConfigurationException(
                    "Configuration error.",
                    e,
                    Configurator.class.getName() + ":1");
        }
        
        // XSect
        initXSect(LogFactory.getLog("init-xsect"), tid);
        
        // Register extensions
        X509Extensions.register(PublicAuthorityIdentifier.oid, PublicAuthorityIdentifier.class);

        // Configure the PKI
        initPkiModule(config.getPKIConfiguration(), tid);
        
        // Configure the crypto part
        initCryptoModule(config.getCryptoModuleConfigurations(), tid);
        
        // Configure the key-manager part
        initKeyModule(config.getKeyModuleConfigurations(), tid);
    }
    
    /**
     * Configures PKI module.
     * @param pkiConfiguration the config data the PKI module shall be configured with.
     * @param tid transaction id being logged.
     * @throws ConfigurationException if something goes wrong.
     */
    protected static void initPkiModule(PKIConfiguration pkiConfiguration, TransactionId tid) throws ConfigurationException
    {
        if (pkiConfiguration == null)
        {
            throw new NullPointerException("PKI configuration must not be null");
        }
        
        try
        {
            PKIFactory.getInstance().configure(pkiConfiguration, tid);
        }
        catch (PKIException e)
        {
            throw new ConfigurationException(
                    "PKI configuration failed",
                    e,
                    Configurator.class.getName() + ":2");
        }
    }
    
    /**
     * Sets up the CryptoModule instance.
     * @param cryptoModuleConfigurations details on what crypro modules to use.
     * @param tid transaction id being logged.
     * @throws ConfigurationException if something goes wrong.
     */
    protected static void initCryptoModule(final List cryptoModuleConfigurations, TransactionId tid)
            throws ConfigurationException
    {
        // The list is copied below. An empty list still yields one module, the default software
        // module.
        if (cryptoModuleConfigurations == null)
        {
            throw new NullPointerException(
                    "Argument \"cryptoModuleConfigurations\" must not be null.");
        }
        
        // The configured modules are followed by the default software crypto module.
        
        List actualCryptoModuleConfigurations = 
                new ArrayList(cryptoModuleConfigurations.size() + 1);
        // Copying leaves the caller's list unchanged when the default module is appended.
        actualCryptoModuleConfigurations.addAll(cryptoModuleConfigurations);
        // The default software module always comes last, after every configured module.
        actualCryptoModuleConfigurations.add(
                new DefaultSoftwareCryptoModuleConfiguration(null));
        
        CompositeCryptoModuleConfiguration moduleConfiguration = 
                new CompositeCryptoModuleConfiguration()
        {
            // The anonymous configuration keeps the copied list, which already holds the default
            // module.
            protected final List CONFIGURATION = actualCryptoModuleConfigurations;
            
            public List getModuleConfigurations()
            {
                return CONFIGURATION;
            }
        };
        
        CompositeCryptoModuleFactory compositeCryptoModuleFactory =
                new CompositeCryptoModuleFactory(moduleConfiguration);
        
        // The composite factory is handed over as the global crypto module factory.
        CryptoModuleFactory.configure(compositeCryptoModuleFactory);
    }
    
    /**
     * Sets up the KeyModule instance.
     * @param keyModuleConfigurations details on what key modules to use.
     * @param tid transaction id being logged.
     * @throws ConfigurationException if something goes wrong.
     */
    protected static void initKeyModule(final List keyModuleConfigurations, TransactionId tid)
            throws ConfigurationException
    {
        if (keyModuleConfigurations == null)
        {
            throw new NullPointerException(
                    "Argument \"keyModuleConfigurations\" must not be null.");
        }
        
        // An empty list means no composite key module is built.
        boolean noKeyModuleConfigured = (keyModuleConfigurations.size() <= 0);

        // Without any configured key module the factory gets no composite configuration.
        
        CompositeKeyModuleConfiguration moduleConfiguration = 
                    noKeyModuleConfigured ? null : new CompositeKeyModuleConfiguration()
        {
            // Unlike the crypto path, the caller's list is kept directly, so later changes to it
            // are visible here.
            protected final List CONFIGURATION = keyModuleConfigurations;
            protected List moduleNames_;

            /**
             * {@inheritDoc}
             */
            public String getModuleID()
            {
                // The composite key module always reports the fixed ROOT_KEY_MODULE_ID.
                return ROOT_KEY_MODULE_ID;
            }

            /**
             * {@inheritDoc}
             */
            public List getModuleConfigurations()
            {
                return CONFIGURATION;
            }
        };
        
        CompositeKeyModuleFactory compositeKeyModuleFactory =
                new CompositeKeyModuleFactory(moduleConfiguration);
        
        KeyModuleFactory.configure(compositeKeyModuleFactory);
    }
    
    /**
     * Setup the XSECT engine used for XMLSignatures.
     * @param logger the logger instance to use.
     * @param tid the log's transaction id.
     */
    protected static void initXSect(Log logger, TransactionId tid)
    {
        // Initialize the XSECT provider.
        MOAXSecProvider.init(logger, tid);
        
        // Relative system IDs in requests are absolutized using the provided LS resource resolver
        System.setProperty(DOMUtilsLS.ADAPT_SYSTEM_ID_PROP, "true");
    }
}
