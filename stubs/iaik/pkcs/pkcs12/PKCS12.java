// Stand-in for the outside package iaik.pkcs.pkcs12, written from this project's calls;
// hands on to the JDK's PKCS12 KeyStore.
package iaik.pkcs.pkcs12;

import iaik.pkcs.PKCSException;
import iaik.x509.X509Certificate;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A PKCS#12 file: read with the constructor, opened with {@link #decrypt}; then its (first)
 * private key and its certificates can be taken out. The certificates of the key's chain come
 * first.
 */
public class PKCS12 {

  private final byte[] encoding_;
  private KeyBag keyBag_;
  private CertificateBag[] certificateBags_;

  /**
   * Reads the PKCS#12 file from the stream (and closes it).
   */
  public PKCS12(InputStream is) throws IOException {
    try {
      // Only the bytes are read here, so a malformed file shows up first in decrypt; IAIK's PKCS12
      // parses the structure in its constructor.
      encoding_ = is.readAllBytes();
    } finally {
      is.close();
    }
  }

  /**
   * Checks the integrity and decrypts the contents with the password.
   *
   * @throws PKCSException if the file cannot be parsed or the password is wrong
   */
  public void decrypt(char[] password) throws PKCSException {
    KeyStore keyStore;
    try {
      keyStore = KeyStore.getInstance("PKCS12");
      keyStore.load(new ByteArrayInputStream(encoding_), password);
    } catch (IOException | GeneralSecurityException e) {
      throw new PKCSException("Cannot decrypt the PKCS#12 file: " + e.getMessage(), e);
    }
    try {
      List<X509Certificate> certificates = new ArrayList<X509Certificate>();
      KeyBag keyBag = null;
      List<String> aliases = Collections.list(keyStore.aliases());
      // key entries first, so that the certificates of the key's chain lead
      for (String alias : aliases) {
        if (keyBag == null && keyStore.isKeyEntry(alias)) {
          Key key = keyStore.getKey(alias, password);
          if (key instanceof PrivateKey) {
            keyBag = new KeyBag((PrivateKey) key);
            Certificate[] chain = keyStore.getCertificateChain(alias);
            if (chain != null) {
              addCertificates(certificates, Arrays.asList(chain));
            }
          }
        }
      }
      for (String alias : aliases) {
        if (keyStore.isCertificateEntry(alias)) {
          addCertificates(certificates, Collections.singletonList(keyStore.getCertificate(alias)));
        }
      }
      keyBag_ = keyBag;
      certificateBags_ = new CertificateBag[certificates.size()];
      for (int i = 0; i < certificateBags_.length; i++) {
        certificateBags_[i] = new CertificateBag(certificates.get(i));
      }
    } catch (GeneralSecurityException e) {
      throw new PKCSException("Cannot read the PKCS#12 contents: " + e.getMessage(), e);
    }
  }

  private static void addCertificates(List<X509Certificate> target, List<Certificate> certificates)
      throws CertificateException {
    for (Certificate certificate : certificates) {
      X509Certificate x509Certificate = new X509Certificate(certificate.getEncoded());
      if (!target.contains(x509Certificate)) {
        target.add(x509Certificate);
      }
    }
  }

  /**
   * @return the private key, or null if the file holds none (or is not decrypted yet)
   */
  public KeyBag getKeyBag() {
    return keyBag_;
  }

  /**
   * @return the certificates (null if the file is not decrypted yet)
   */
  public CertificateBag[] getCertificateBags() {
    return certificateBags_;
  }
}
