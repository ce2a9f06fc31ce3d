package iaik.server.modules.crypto;

import java.util.Map;

/**
 * The default software crypto module configuration: the module computes with the installed JCA
 * providers.
 */
public class DefaultSoftwareCryptoModuleConfiguration implements
  SoftwareCryptoModuleConfiguration {

  /**
   * Creates a new DefaultSoftwareCryptoModuleConfiguration.
   *
   * @param properties Configuration properties; the software module reads none, so this may be
   *          <code>null</code>.
   */
  public DefaultSoftwareCryptoModuleConfiguration(Map properties) {
  }
}
