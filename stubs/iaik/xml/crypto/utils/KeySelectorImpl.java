// Stand-in for the outside package iaik.xml.crypto.utils, written from this project's calls;
// hands on to the JDK's javax.xml.crypto.dsig.keyinfo.
package iaik.xml.crypto.utils;

import java.security.Key;
import java.security.KeyException;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.crypto.AlgorithmMethod;
import javax.xml.crypto.KeySelector;
import javax.xml.crypto.KeySelectorException;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.XMLStructure;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyValue;
import javax.xml.crypto.dsig.keyinfo.X509Data;

/**
 * Selects the key of a signature from its KeyInfo: every KeyValue and every X509Data gives a
 * candidate, and the subclass's {@link #select(KeyInfoHints, KeySelectorResult[])} picks one of
 * them.
 */
public abstract class KeySelectorImpl extends KeySelector {

  /**
   * A result holding a plain key.
   */
  public class KeySelectorResultImpl implements KeySelectorResult {

    protected Key key_;

    public KeySelectorResultImpl() {
    }

    public KeySelectorResultImpl(Key key) {
      key_ = key;
    }

    public Key getKey() {
      return key_;
    }
  }

  /**
   * A result holding the key of an X509Data together with its certificates and CRLs.
   */
  public class X509KeySelectorResultImpl extends KeySelectorResultImpl implements X509KeySelectorResult {

    protected List certificates_;

    protected List crls_;

    public X509KeySelectorResultImpl(Key key, List certificates, List crls) {
      super(key);
      certificates_ = certificates;
      crls_ = crls;
    }

    public List getCertificates() {
      return certificates_;
    }

    public List getCRLs() {
      return crls_;
    }
  }

  /**
   * What the key is selected for; the project's selector needs none of it.
   */
  public static class KeyInfoHints {
  }

  /**
   * Collects the candidates of the KeyInfo, in document order, and lets
   * {@link #select(KeyInfoHints, KeySelectorResult[])} pick one.
   *
   * @throws KeySelectorException if the KeyInfo holds no usable key or none is picked.
   */
  public KeySelectorResult select(KeyInfo keyInfo, Purpose purpose, AlgorithmMethod method, XMLCryptoContext context)
    throws KeySelectorException {
    if (keyInfo == null) {
      throw new KeySelectorException("Signature contains no KeyInfo.");
    }
    List results = new ArrayList();
    for (Iterator it = keyInfo.getContent().iterator(); it.hasNext();) {
      XMLStructure structure = (XMLStructure) it.next();
      if (structure instanceof KeyValue) {
        try {
          results.add(new KeySelectorResultImpl(((KeyValue) structure).getPublicKey()));
        } catch (KeyException e) {
          throw new KeySelectorException("Cannot read KeyValue.", e);
        }
      } else if (structure instanceof X509Data) {
        KeySelectorResult result = selectFromX509Data((X509Data) structure);
        if (result != null) {
          results.add(result);
        }
      }
    }
    KeySelectorResult result = select(new KeyInfoHints(),
      (KeySelectorResult[]) results.toArray(new KeySelectorResult[results.size()]));
    if (result == null || result.getKey() == null) {
      throw new KeySelectorException("No usable key found in KeyInfo.");
    }
    return result;
  }

  /**
   * Picks one of the candidates, or returns null.
   */
  protected abstract KeySelectorResult select(KeyInfoHints keyInfoHints, KeySelectorResult[] results);

  /**
   * The certificate holding the key is the one of the X509Data that issued no other certificate
   * of it. It comes first in the result's certificate list. Returns null for an X509Data without
   * certificates.
   */
  protected KeySelectorResult selectFromX509Data(X509Data x509Data) {
    List certificates = new ArrayList();
    List crls = new ArrayList();
    for (Iterator it = x509Data.getContent().iterator(); it.hasNext();) {
      Object content = it.next();
      if (content instanceof X509Certificate) {
        certificates.add(content);
      } else if (content instanceof X509CRL) {
        crls.add(content);
      }
    }
    if (certificates.isEmpty()) {
      return null;
    }
    X509Certificate signer = null;
    for (Iterator it = certificates.iterator(); it.hasNext() && signer == null;) {
      X509Certificate candidate = (X509Certificate) it.next();
      boolean issuedAnother = false;
      for (Iterator others = certificates.iterator(); others.hasNext();) {
        X509Certificate other = (X509Certificate) others.next();
        if (other != candidate && other.getIssuerX500Principal().equals(candidate.getSubjectX500Principal())) {
          issuedAnother = true;
        }
      }
      if (!issuedAnother) {
        signer = candidate;
      }
    }
    if (signer == null) {
      signer = (X509Certificate) certificates.get(0);
    }
    certificates.remove(signer);
    certificates.add(0, signer);
    return new X509KeySelectorResultImpl(signer.getPublicKey(), certificates, crls);
  }
}
