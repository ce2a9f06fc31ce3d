package iaik.server.modules.xmlsign;

import iaik.server.modules.IAIKRuntimeException;

/**
 * This <code>XMLSignatureCreationRuntimeException</code> is thrown when an unrecoverable error condition 
 * occurs during the creation of a signature. It should occure only in case of programming or operational errors. 
 * 
 */
public class 
XMLSignatureCreationRuntimeException
  extends IAIKRuntimeException {


  /**
   * uniqueIdentifier marks the throw site. The classes here use the class name plus ":" and a
   * number, for example "...XMLSignatureImplementationXAdESv132:1".
   */
  public XMLSignatureCreationRuntimeException(final String reason, final Throwable wrapped,
      final String uniqueIdentifier) {
    super(reason, wrapped, uniqueIdentifier);
  }

}

//namespace iaik.server.modules.xmlsign
//--------------------------------------------- END OF FILE
