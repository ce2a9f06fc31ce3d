package iaik.server.modules.xmlverify;

/**
 * The default module configuration, named as class in {@link DefaultFactoryConfiguration}.
 */
public class DefaultSecurityLayerModuleConfiguration
  implements ModuleConfiguration
{
} // end class DefaultSecurityLayerModuleConfiguration
