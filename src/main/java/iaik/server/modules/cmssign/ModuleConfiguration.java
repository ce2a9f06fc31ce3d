package iaik.server.modules.cmssign;

/**
 * Marker interface for the configuration of a CMS signature creation module.
 *
 */
public interface ModuleConfiguration
{
}
