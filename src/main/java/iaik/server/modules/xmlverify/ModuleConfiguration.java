package iaik.server.modules.xmlverify;

/**
 * Configuration handed to the factory of XML signature verification modules.
 */
public interface ModuleConfiguration
{

} // end interface ModuleConfiguration
