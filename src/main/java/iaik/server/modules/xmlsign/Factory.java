package iaik.server.modules.xmlsign;

/**
 * A factory for {@link XMLSignatureCreationModule}s.
 */
public interface Factory
{

  /**
   * Gets an instance of {@link XMLSignatureCreationModule}.
   * 
   * @return a fully configured module that can be used for creating electronic signatures until
   *         this method gets called again.
   */
  XMLSignatureCreationModule getModule();
}
