package iaik.server.modules.cmssign;

/**
 * Implements a factory for creating SecurityLayerModules.
 *
 */
public class SecurityLayerFactory
  extends CMSSignatureCreationModuleFactory
{

  /**
   * Constructor. This constructor is protected.
   *
   */
  protected SecurityLayerFactory()
  {
  }

  /**
   * Retrieve the module which this factory creates.
   *
   * @return Module
   */
  public CMSSignatureCreationModule getModule()
  {
    // Each call builds a new module from the factory's current log and transaction id. Reassigning
    // those fields on the factory later does not change modules already returned.
    return new SecurityLayerCreationModule(log_, transactionId_);
  }

}
