/*
 * A composite configuration whose only child is a software crypto module built from the given
 * properties.
 */
package iaik.server.modules.crypto;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The default composite crypto module configuration: a single software crypto module.
 */
public class DefaultCompositeCryptoModuleConfiguration implements
  CompositeCryptoModuleConfiguration {

  /**
   * The configurations of the child modules.
   */
  protected List moduleConfigurations_;

  /**
   * Creates a new DefaultCompositeCryptoModuleConfiguration.
   *
   * @param properties Configuration properties handed to the default software crypto module
   *          configuration; may be <code>null</code>.
   */
  public DefaultCompositeCryptoModuleConfiguration(Map properties) {
    // Capacity 1, matching the single child added next.
    moduleConfigurations_ = new ArrayList(1);
    moduleConfigurations_.add(new DefaultSoftwareCryptoModuleConfiguration(properties));
  }

  /**
   * @see iaik.server.modules.crypto.CompositeCryptoModuleConfiguration#getModuleConfigurations()
   */
  public List getModuleConfigurations() {
    // Returns the list itself, not a copy, so changes by a caller alter this configuration.
    return moduleConfigurations_;
  }
}
