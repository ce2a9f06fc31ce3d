package iaik.server.modules.crypto;

/**
 * Configuration of a software crypto module, which computes with the installed JCA providers.
 */
public interface SoftwareCryptoModuleConfiguration extends CryptoModuleConfiguration {
}
