/*
 * The default factory: each getModule call builds a new SecurityLayerVerificationModule and gives
 * it the log_ inherited from XMLSignatureVerificationModuleFactory, so modules never share any
 * state except that log.
 */
package iaik.server.modules.xmlverify;

/**
 * The default factory: it hands out {@link SecurityLayerVerificationModule}s.
 */
public class SecurityLayerFactory extends XMLSignatureVerificationModuleFactory {

  /**
   * protected default constructor for this factory class.
   * It may be instantiated by subclasses and the factory configuration only.
   */
  protected SecurityLayerFactory()
  {
  }

  /**
   * Returns a new {@link SecurityLayerVerificationModule} logging to this factory's log.
   *
   * @return a new module of this type.
   */
  public XMLSignatureVerificationModule getModule()
  {
    SecurityLayerVerificationModule module = new SecurityLayerVerificationModule();
    // The log has to be set before the module is returned, because verifySignature logs through it
    // on its very first step.
    module.setLog(log_);
    return module;
  }
}
