package iaik.server.modules.xmlsign;

/**
 * The configuration of the {@link XMLSignatureCreationModule}s a factory creates.
 */
public interface ModuleConfiguration
{

}
