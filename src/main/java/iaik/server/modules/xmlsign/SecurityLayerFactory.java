package iaik.server.modules.xmlsign;

/**
 * This factory creates module instances
 */
public class SecurityLayerFactory extends XMLSignatureCreationModuleFactory
{

  /**
   * Create a new <code>SecurityLayerFactory</code>.
   * <p>
   */
  protected SecurityLayerFactory()
  {
  }

  //
  // Implements XMLSignatureCreationModuleFactory
  //

  /* 
   * (non-Javadoc)
   * @see iaik.server.modules.xmlsign.XMLSignatureCreationModuleFactory#getModule()
   */
  public XMLSignatureCreationModule getModule()
  {
    // Each call returns a new module that takes the factory's log and transaction ID as they are
    // at that moment.
    return new SecurityLayerCreationModule(log_, transactionId_);
  }

}
