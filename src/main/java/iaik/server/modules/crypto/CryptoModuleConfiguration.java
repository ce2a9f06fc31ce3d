package iaik.server.modules.crypto;

/**
 * Marks the configuration of a crypto module; the type of the configuration selects the kind
 * of module.
 */
public interface CryptoModuleConfiguration {
}
