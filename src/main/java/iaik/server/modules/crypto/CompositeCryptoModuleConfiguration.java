package iaik.server.modules.crypto;

import java.util.List;

/**
 * Configuration of a composite crypto module: the configurations of its child modules. For each
 * algorithm the first child that supports it is used.
 */
public interface CompositeCryptoModuleConfiguration extends CryptoModuleConfiguration {

  /**
   * Returns the configurations of the child modules, in the order they are asked.
   *
   * @return A list of {@link CryptoModuleConfiguration}s.
   */
  public List getModuleConfigurations();
}
