package iaik.server.modules.cmsverify;

public class SecurityLayerFactory extends CMSSignatureVerificationModuleFactory {
 
  /**
   * protected default constructor for this factory class.
   * It may be instantiated by subclasses only.
   */
  protected SecurityLayerFactory()
  {
  }
 
  /**
   * Implementation of abstract method getModule() of the superclass
   * {@link iaik.server.modules.cmsverify.CMSSignatureVerificationModuleFactory CMSSignatureVerificationModuleFactory}.
   * Returns an instance of a new
   * {@link iaik.server.modules.cmsverify.SecurityLayerVerificationModule SecurityLayerVerificationModule}.
   *
   * @return a new module of this type.
   */
  public CMSSignatureVerificationModule getModule()
  {
	  // Every call returns a new module carrying the log_ the factory holds at that moment.
	  SecurityLayerVerificationModule module = new SecurityLayerVerificationModule();
	  module.setLog(log_);
	  return module;
  }
}
