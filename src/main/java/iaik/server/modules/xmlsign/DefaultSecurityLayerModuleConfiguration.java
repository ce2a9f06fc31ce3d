package iaik.server.modules.xmlsign;

/**
 * The default configuration of the {@link SecurityLayerCreationModule}s, which need no settings
 * beyond the creation profile of each request.
 */
public class DefaultSecurityLayerModuleConfiguration implements ModuleConfiguration
{
}
