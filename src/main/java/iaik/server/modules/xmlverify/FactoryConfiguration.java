package iaik.server.modules.xmlverify;

/**
 * Configures the {@link XMLSignatureVerificationModuleFactory}: it produces the factory that
 * hands out the modules.
 */
public interface FactoryConfiguration
{

  /**
   * Gets the configured factory.
   *
   * @return the factory, set up with its module configuration and log
   * @exception ConfigurationException if the configured factory cannot be produced
   */
  public Factory getFactory()
    throws ConfigurationException;

} // end interface FactoryConfiguration
