/*
 * Describes a property that lists certificate identifiers; a CertIDType exposes an identifier's
 * hash algorithm name, hash value, issuer DN and serial number, and tests whether it identifies a
 * given X509Certificate.
 */
package iaik.server.modules.xml;

import iaik.logging.Log;
import iaik.logging.TransactionId;

import java.math.BigInteger;
import java.security.cert.X509Certificate;
import java.util.List;

public interface SigningCertificate extends Property {

  interface CertIDType {

    String getHashAlgorithmName();

    byte[] getHashValue();

    String getIssuerDN();

    BigInteger getSerialNumber();

    boolean identifies(X509Certificate certificate, Log logger, TransactionId tid);
  }

  List getCertificateIdentifiers();

}
