// Stand-in for the outside package iaik.xml.crypto.utils, written from this project's calls;
// builds on the JDK's javax.xml.crypto.
package iaik.xml.crypto.utils;

import java.security.Key;
import java.util.List;

import javax.xml.crypto.KeySelectorResult;

/**
 * A key selector result for a key taken from X.509 data, together with the certificates and
 * CRLs found there.
 */
public interface X509KeySelectorResult extends KeySelectorResult {

  Key getKey();

  /** The certificates of the X509Data, the one holding the key first. */
  List getCertificates();

  List getCRLs();
}
