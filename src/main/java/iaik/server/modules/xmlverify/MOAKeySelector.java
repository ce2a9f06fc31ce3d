/*
 * Picks one key selection result from the candidates and wraps its public key in an MOAPublicKey
 * that carries the selector's transaction id. select prefers the first X509KeySelectorResult,
 * keeping its certificates and CRLs; otherwise it wraps the key of the first candidate. The inner
 * result classes are non-static, so they read tid_ from the enclosing selector when they are
 * built.
 */
package iaik.server.modules.xmlverify;

import iaik.logging.TransactionId;
import iaik.server.modules.keys.MOAPublicKey;
import iaik.xml.crypto.utils.KeySelectorImpl;
import iaik.xml.crypto.utils.X509KeySelectorResult;

import java.security.Key;
import java.security.PublicKey;
import java.util.List;

import javax.xml.crypto.KeySelectorResult;

/**
 * INTERNAL
 */
public class MOAKeySelector extends KeySelectorImpl {
  /**
   * Null when the no-argument constructor is used; that null is then passed to every MOAPublicKey
   * created.
   */
  protected TransactionId tid_;

  /**
   * The MOA specific KeySelectorResult.
   */
  public class MOAKeySelectorResult extends KeySelectorResultImpl {

    protected Key key_;

    public MOAKeySelectorResult() {
    }

    public MOAKeySelectorResult(Key key) {
      // A key that is not a PublicKey, or a null key, leaves key_ null, so getKey returns null.
      if (key instanceof PublicKey)
        key_ = new MOAPublicKey((PublicKey) key, tid_);
    }

    public Key getKey() {
      return key_;
    }

    public void setKey(Key key) {
      key_ = key;
    }
  }


  /**
   * The MOA specific X509KeySelectorResult
   */
  public class MOAX509KeySelectorResult extends X509KeySelectorResultImpl {

    public MOAX509KeySelectorResult(Key key, List certificates, List crls) {
      super(key, certificates, crls);
      createMOAKey(key);
    }


    public MOAX509KeySelectorResult(X509KeySelectorResult x509KeySelectorResult) {
      super(x509KeySelectorResult.getKey(), x509KeySelectorResult.getCertificates(), x509KeySelectorResult.getCRLs());
      createMOAKey(x509KeySelectorResult.getKey());
    }

    /**
     * Wraps the key only when it is a PublicKey; otherwise key_ keeps whatever value the
     * superclass constructor left.
     */
    protected void createMOAKey(Key key) {
      if (key instanceof PublicKey)
        key_ = new MOAPublicKey((PublicKey) key, tid_);
    }
  }


  /**
   * The KeySelector constructor.
   */
  public MOAKeySelector() {
  }


  /**
   * The KeySelector constructor.
   */
  public MOAKeySelector(TransactionId tid) {
    tid_ = tid;
  }


  /**
   * Returns null for an empty array. For example, candidates [plain, X509] return the X509 one
   * wrapped, while [plain1, plain2] return plain1's key wrapped.
   */
  protected KeySelectorResult select(KeyInfoHints keyInfoHints, KeySelectorResult[] results) {
    int numOfResults = results.length;
    if (numOfResults == 0)
      return null;
    KeySelectorResult result = null;
    // always prefer X509 keys
    for (int i = 0; i < numOfResults; i++) {
      result = results[i];
      if (result instanceof X509KeySelectorResult)
        return new MOAX509KeySelectorResult((X509KeySelectorResult) result);
    }
    return new MOAKeySelectorResult(results[0].getKey());
  }
}
