package iaik.server.modules.xmlsign;

import iaik.logging.Log;
import iaik.logging.TransactionId;

/** A factory utility class for creating instances of 
 *  implementations of the {@link XMLSignatureCreationModule}.
 *
 */
public abstract class
  XMLSignatureCreationModuleFactory
  implements Factory {
  
  
  /** A factory for creating the default implementations of the {@link XMLSignatureCreationModule}. */
  protected static Factory concreteFactory_;

  
  //Create and use the default concrete factory when the class is loaded.
  static {
    
    // A checked exception cannot leave a static initializer, so anything thrown here is unchecked
    // and leaves the class unusable. Running it at load time lets getInstance work before
    // configure is ever called.
    FactoryConfiguration defaultConfiguration = new DefaultFactoryConfiguration(null);
    concreteFactory_ = defaultConfiguration.getFactory();
  }

  
  /** Configures this <code>XMLSignatureCreationModuleFactory</code> with 
   *  the given concrete factory configuration. If no factory configuration  
   *  is supplied then a default factory configuration is used.
   *  
   *  @param factoryConfiguration
   *          A factory configuration that is used to configure this
   *          {@link XMLSignatureCreationModuleFactory}.
   *          
   *  @exception ConfigurationException  
   *         If this {@link XMLSignatureCreationModuleFactory}
   *         cannot be configured as requested.
   */
  public 
  static void 
  configure(
    FactoryConfiguration factoryConfiguration) 
  throws ConfigurationException {
    
    // A null argument gives the same default configuration that the class builds when it is
    // loaded.
    if (factoryConfiguration == null) {
      
      factoryConfiguration = new DefaultFactoryConfiguration(null);
    }
    
    // This replaces the factory shared by every later getInstance call. The field is assigned only
    // after getFactory returns, so if getFactory throws, the previous factory stays in place.
    concreteFactory_ = factoryConfiguration.getFactory();
  }
  
  
  /** Gets an instance of the {@link XMLSignatureCreationModule}.
   *  
   *  @return
   *          An object for creating XML signatures.
   */
  public 
  static
  XMLSignatureCreationModule
  getInstance() {
    
    // Each call asks the current factory for a module. By the getModule contract, a module stays
    // usable only until the next call.
    return concreteFactory_.getModule();
  }
  
  
  
  /** Reference to the object for configuring this <code>Factory</code>.*/
  protected ModuleConfiguration configuration_;
  
  /** A <code>Log</code> to that this object writes log events.*/
  protected Log log_;
  
  /** The <code>TransactionId</code> to identify this factory in log files.*/
  protected TransactionId transactionId_;
  
  
  
  /** This protected constructor prevents that this class is instantiated
   *  other than by subclasses, e.g. the {@link XMLSignatureCreationModuleFactory} 
   *  for the SecurityLayer.
   * 
   */
  protected XMLSignatureCreationModuleFactory(){}
  
  
  
  /** Gets an instance of {@link XMLSignatureCreationModule}.
   *  
   *  @return
   *          A fully configured module that can be used for creating electronic 
   *          signatures until this methods gets called again.
   */
  public abstract XMLSignatureCreationModule getModule();
  

  
  /** Sets the configuration object for this factory.
   *  
   *  @param configuration The object for configuring 
   *                       this <code>Factory</code>.
   */
  protected
  synchronized 
  void
  setConfiguration(
    ModuleConfiguration configuration){
    
    // Rejecting null here means this setter can never reset configuration_ to null.
    if (configuration == null) {
      
      throw new NullPointerException("Argument \"configuration\" must not be null.");
    }
    
    configuration_ = configuration;
  }

  
  /** Gets the configured log object.*/
  protected
  Log
  getLog() {
    
    return log_;
  }
  
  
  /** Sets the configured log object.*/
  protected
  void
  setLog(
    Log log) {
    
    log_ = log;
  } 

  
  /** Gets the configured transaction id.*/
  protected
  TransactionId
  getTransactionId() {
    
    return transactionId_;
  }
  
  
  /** Sets the configured transaction id.*/
  protected
  void
  setTransactionId(
    TransactionId transactionId) {
    
    transactionId_ = transactionId;
  }
}

//namespace iaik.server.modules.xmlsign


//---------------------------------------------------------- END OF FILE
