/*
 * Hands out a SignatureOutputStream built on an engine already initialized for verification, and
 * checks a signature value against the bytes that the stream has fed to the engine.
 */
package iaik.server.modules.crypto;

import iaik.logging.Log;
import iaik.logging.TransactionId;
import iaik.signature.utils.SignatureOutputStream;

import java.io.OutputStream;
import java.security.Signature;
import java.security.SignatureException;

/**
 * Verifies a signature value over the data written to a stream with JCA.
 */
class OutputStreamVerifyEngineJCA extends TransactionLogger implements
  OutputStreamVerifyEngine {

  /**
   * The engine, initialized for verification.
   */
  protected Signature signatureEngine_;

  /**
   * The stream passing the written bytes to the engine and on to the data stream.
   */
  protected SignatureOutputStream signatureOutputStream_;

  /**
   * Creates a verify engine for the data written to the returned stream.
   */
  protected OutputStreamVerifyEngineJCA(OutputStream data, Signature signatureEngine, Log log,
    TransactionId transactionId) {
    super(log, transactionId);
    signatureEngine_ = signatureEngine;
    signatureOutputStream_ = new SignatureOutputStream(data, signatureEngine, false);
  }

  /**
   * @see iaik.server.modules.crypto.OutputStreamVerifyEngine#getOutputStream()
   */
  public OutputStream getOutputStream() {
    return signatureOutputStream_;
  }

  /**
   * @see iaik.server.modules.crypto.OutputStreamVerifyEngine#verify(byte[])
   */
  public boolean verify(byte[] signatureValue) {
    boolean verified;
    try {
      // Signature.verify resets the engine to its state after initVerify, so a second call checks
      // against no data unless more is written in between.
      verified = signatureEngine_.verify(signatureValue);
    } catch (SignatureException ex) {
      // A SignatureException, such as one caused by a malformed value, is logged at error level
      // and reported as false rather than thrown.
      if (log_ != null) {
        log_.error(transactionId_, "Error verifying signature value.", ex);
      }
      verified = false;
    }
    // This runs on both paths; the message does not include the outcome.
    if (log_ != null) {
      log_.debug(transactionId_, "Verified signature value.", null);
    }
    return verified;
  }
}
