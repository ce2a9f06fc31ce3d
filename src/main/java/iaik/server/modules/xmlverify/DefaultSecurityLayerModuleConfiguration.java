package iaik.server.modules.xmlverify;

/**
 * The default module configuration, named as class in {@link DefaultFactoryConfiguration}.
 */
public class DefaultSecurityLayerModuleConfiguration
  implements ModuleConfiguration
{

  public DefaultSecurityLayerModuleConfiguration()
  {
  }

} // end class DefaultSecurityLayerModuleConfiguration
