package iaik.server.modules.xmlverify;

/**
 * A factory handing out XML signature verification modules.
 */
public interface Factory
{

  /**
   * Gets a module for verifying XML signatures.
   *
   * @return a fully configured module
   */
  public XMLSignatureVerificationModule getModule();

} // end interface Factory
