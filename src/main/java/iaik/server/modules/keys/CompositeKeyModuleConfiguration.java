package iaik.server.modules.keys;

import java.util.List;

/**
 * Configuration of a composite key module: the configurations of its child modules. Each call
 * concerning a key entry goes to the child module holding it.
 */
public interface CompositeKeyModuleConfiguration extends KeyModuleConfiguration {

  /**
   * Returns the configurations of the child modules.
   *
   * @return A list of {@link KeyModuleConfiguration}s.
   */
  public List getModuleConfigurations();
}
