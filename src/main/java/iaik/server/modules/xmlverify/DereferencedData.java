package iaik.server.modules.xmlverify;

import javax.xml.crypto.Data;

/** This utility class holds a data object together with the
 *  processing state in which it was captured.
 * 
 */
class 
DereferencedData {
  
  
  /** Constant indicating that the signature processing is in the state of an
   *  initialized Reference.
   */
  public static final int PROCESSING_STATE_INITIALIZED = -1;
  
  
  
  /** Constant indicating that the signature processing is in the state of 
   *  performing a Canonicalization transformation.
   */
  public static final int PROCESSING_STATE_CANON_INPUT = 0;
  
  
  
  /** Constant indicating that the signature processing is in the state of
   *  a completely dereferenced data object.
   */
  public static final int PROCESSING_STATE_DEREFERENCED = 1;
  
  
  /** Constant indicating that the signature processing is in a state where the 
   *  input data for hashing is consistent.
   */
  public static final int PROCESSING_STATE_HASH_INPUT = 2;
  
  
  
  
  
  /** The data object in the state given by processingState_. */
  Data data_;
  
  
  /** The current state of the signature processing. */
  int processingState_;
  
  
  /**
   * The state is not checked against the constants, so any int is stored. The constants rise in
   * processing order from -1 to 2.
   */
  public
  DereferencedData(Data data, int state){
    
    data_ = data;
    processingState_ = state;
  }
  
  
  /** Gets the data object that can be used for further processing
   *  in the Reference value calculation. 
   */
  Data
  getData(){
    
    return data_;
  }
  
  
  
  int
  getProcessingState(){
    
    return processingState_;
  }
}

//class DereferencedData
//-------------------------------------------------- END OF FILE
