package iaik.server.modules.keys;

/**
 * The configuration of a key module; the type of the configuration selects the kind of module.
 */
public interface KeyModuleConfiguration {

  /**
   * Returns the ID of the configured key module; it is part of the IDs of the module's key
   * entries.
   *
   * @return The module ID.
   */
  public String getModuleID();
}
