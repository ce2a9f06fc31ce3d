package iaik.server.modules.cmssign;

/**
 * ModuleConfiguration interface for the SecurityLayer.
 *
 */
interface SecurityLayerModuleConfiguration
  extends ModuleConfiguration
{
}
