/*
 * Signs data as the caller reads it: the caller's stream is wrapped in a SignatureInputStream that
 * passes every byte read to an engine already initialized for signing. The caller must first read
 * the data through getInputStream and then call create, which produces the signature over exactly
 * the bytes read so far. Failures are logged when a log is set and rethrown as
 * SignatureValueCreationException.
 */
package iaik.server.modules.keys;

import iaik.logging.Log;
import iaik.logging.TransactionId;
import iaik.signature.utils.SignatureInputStream;

import java.io.InputStream;
import java.security.Signature;
import java.security.SignatureException;

/**
 * iaik.server.modules.keys.InputStreamSignEngine implementation based on JCA/JCE.
 */
class InputStreamSignEngineJCA extends TransactionLogger implements InputStreamSignEngine {

  /**
   * The signature engine, initialized for signing.
   */
  protected Signature signatureEngine_;

  /**
   * The stream passing the bytes read to the signature engine.
   */
  protected SignatureInputStream signatureInputStream_;

  /**
   * Creates a new InputStreamSignEngineJCA.
   *
   * @param data the stream the data to sign is read from.
   * @param signatureEngine the signature engine, initialized for signing.
   * @param log the log to use.
   * @param transactionId the id of the transaction.
   */
  protected InputStreamSignEngineJCA(InputStream data, Signature signatureEngine, Log log,
    TransactionId transactionId) {
    super(log, transactionId);
    signatureEngine_ = signatureEngine;
    signatureInputStream_ = new SignatureInputStream(data, signatureEngine_, false);
  }

  /**
   * @see iaik.server.modules.keys.InputStreamSignEngine#getInputStream()
   */
  public InputStream getInputStream() {
    return signatureInputStream_;
  }

  /**
   * @see iaik.server.modules.keys.InputStreamSignEngine#create()
   */
  public byte[] create() throws SignatureValueCreationException {
    byte[] signatureValue;
    try {
      // Only bytes already read through the wrapping stream are covered; bytes left unread in the
      // source are not part of the signature.
      signatureValue = signatureEngine_.sign();
    } catch (SignatureException ex) {
      if (log_ != null) {
        log_.error(transactionId_, "Error creating signature value.", ex);
      }
      // The ":1" suffix after the class name identifies this place in the exception.
      throw new SignatureValueCreationException("Error creating signature value", ex,
        getClass().getName() + ":1");
    }
    if (log_ != null) {
      log_.debug(transactionId_, "Created signature value.", null);
    }
    return signatureValue;
  }
}
