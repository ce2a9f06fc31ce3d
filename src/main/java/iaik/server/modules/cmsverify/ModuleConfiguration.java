package iaik.server.modules.cmsverify;

/**
 * Marker interface for the configuration of a CMS signature verification module.
 * 
 */
public interface ModuleConfiguration {
}
