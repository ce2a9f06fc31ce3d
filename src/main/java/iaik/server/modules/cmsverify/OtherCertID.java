/*
 * Represents a certificate reference made of a hash and an optional IssuerSerial. It is built
 * either by decoding an ASN.1 OtherCertID or by hashing an X.509 or attribute certificate. Hashes
 * come from the given SecurityProvider, or from the library's default provider when that is null;
 * a decoded reference starts with no provider. identifiesCert matches a certificate by recomputing
 * its hash with the stored algorithm and, if present, comparing the DER encoding of the
 * IssuerSerial. toASN1Object writes the same structure back, choosing the short sha1Hash form for
 * SHA-1.
 */
package iaik.server.modules.cmsverify;

import iaik.asn1.ASN;
import iaik.asn1.ASN1Object;
import iaik.asn1.CON_SPEC;
import iaik.asn1.CodingException;
import iaik.asn1.DerCoder;
import iaik.asn1.INTEGER;
import iaik.asn1.OCTET_STRING;
import iaik.asn1.SEQUENCE;
import iaik.asn1.structures.AlgorithmID;
import iaik.asn1.structures.Name;
import iaik.cms.SecurityProvider;
import iaik.x509.attr.AttributeCertificate;

import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

/**
 * A certificate reference (RFC 3126):
 *
 * <pre>
 * OtherCertID ::= SEQUENCE {
 *   otherCertHash OtherHash,
 *   issuerSerial  IssuerSerial OPTIONAL }
 *
 * OtherHash ::= CHOICE {
 *   sha1Hash  OCTET STRING,
 *   otherHash OtherHashAlgAndValue }
 *
 * OtherHashAlgAndValue ::= SEQUENCE {
 *   hashAlgorithm AlgorithmIdentifier,
 *   hashValue     OCTET STRING }
 * </pre>
 *
 */
public class OtherCertID
{
  /**
   * The hash algorithm.
   */
  protected AlgorithmID hashAlgorithm_;

  /**
   * The hash of the referenced certificate.
   */
  protected byte[] certHash_;

  /**
   * The IssuerSerial, or null.
   */
  protected ASN1Object issuerSerial_;

  /**
   * The provider calculating hashes; the default one if null.
   */
  protected SecurityProvider securityProvider_;

  /**
   * Decodes an OtherCertID.
   *
   * @param obj the ASN.1 form
   * @throws CodingException if the ASN.1 object is not an OtherCertID
   */
  public OtherCertID(ASN1Object obj) throws CodingException
  {
    // Only a SEQUENCE of one or two components is accepted; an empty or longer SEQUENCE is
    // rejected.
    if (!obj.isA(ASN.SEQUENCE) || obj.countComponents() < 1 || obj.countComponents() > 2)
      throw new CodingException("Invalid OtherCertID encoding");
    ASN1Object otherHash = obj.getComponentAt(0);
    // A bare OCTET STRING is the sha1Hash choice, so the algorithm is implied as SHA-1 rather than
    // read from the encoding.
    if (otherHash.isA(ASN.OCTET_STRING))
    {
      hashAlgorithm_ = AlgorithmID.sha1;
      certHash_ = (byte[]) otherHash.getValue();
    }
    else if (otherHash.isA(ASN.SEQUENCE) && otherHash.countComponents() == 2
      && otherHash.getComponentAt(1).isA(ASN.OCTET_STRING))
    {
      // Only the second element's type is checked beforehand; the first is handed straight to
      // AlgorithmID for decoding.
      hashAlgorithm_ = new AlgorithmID(otherHash.getComponentAt(0));
      certHash_ = (byte[]) otherHash.getComponentAt(1).getValue();
    }
    else
      throw new CodingException("Invalid OtherHash encoding");
    // The IssuerSerial is kept as raw ASN.1 without checking its structure; it is only ever
    // compared by its DER encoding.
    if (obj.countComponents() == 2)
      issuerSerial_ = obj.getComponentAt(1);
  }

  /**
   * Creates a reference to an X.509 certificate with a SHA-1 hash.
   */
  public OtherCertID(X509Certificate cert, boolean includeIssuerSerial, SecurityProvider securityProvider)
    throws NoSuchAlgorithmException, CertificateException
  {
    // With SHA-1, toASN1Object later writes the short sha1Hash form.
    this(AlgorithmID.sha1, cert, includeIssuerSerial, securityProvider);
  }

  /**
   * Creates a reference to an X.509 certificate.
   */
  public OtherCertID(AlgorithmID hashAlgorithm, X509Certificate cert, boolean includeIssuerSerial,
    SecurityProvider securityProvider) throws NoSuchAlgorithmException, CertificateException
  {
    init(hashAlgorithm, cert, includeIssuerSerial, securityProvider);
  }

  /**
   * Creates a reference to an attribute certificate with a SHA-1 hash.
   */
  public OtherCertID(AttributeCertificate cert, boolean includeIssuerSerial, SecurityProvider securityProvider)
    throws NoSuchAlgorithmException, CertificateException
  {
    this(AlgorithmID.sha1, cert, includeIssuerSerial, securityProvider);
  }

  /**
   * Creates a reference to an attribute certificate.
   */
  public OtherCertID(AlgorithmID hashAlgorithm, AttributeCertificate cert, boolean includeIssuerSerial,
    SecurityProvider securityProvider) throws NoSuchAlgorithmException, CertificateException
  {
    init(hashAlgorithm, cert, includeIssuerSerial, securityProvider);
  }

  private void init(AlgorithmID hashAlgorithm, Certificate cert, boolean includeIssuerSerial,
    SecurityProvider securityProvider) throws NoSuchAlgorithmException, CertificateException
  {
    hashAlgorithm_ = hashAlgorithm;
    securityProvider_ = securityProvider;
    // The hash is computed at construction, so encoding or algorithm failures surface from the
    // constructor.
    certHash_ = hash(hashAlgorithm, cert, securityProvider);
    if (includeIssuerSerial)
      issuerSerial_ = issuerSerial(cert);
  }

  /**
   * Hashes the encoding of the given certificate.
   */
  static byte[] hash(AlgorithmID hashAlgorithm, Certificate cert, SecurityProvider securityProvider)
    throws NoSuchAlgorithmException, CertificateException
  {
    // The null fallback is applied on every call, so a provider set later through
    // setSecurityProvider takes effect for later matches.
    SecurityProvider provider = (securityProvider != null) ? securityProvider : SecurityProvider.getSecurityProvider();
    // The hash covers the whole encoded certificate, not just its public key or its name.
    return provider.getHash(hashAlgorithm, cert.getEncoded());
  }

  /**
   * Returns the IssuerSerial of the given certificate:
   * <code>SEQUENCE { issuer GeneralNames, serialNumber INTEGER }</code>, the issuer as directoryName.
   */
  static ASN1Object issuerSerial(Certificate cert)
  {
    Name[] issuers;
    BigInteger serial;
    if (cert instanceof X509Certificate)
    {
      X509Certificate x509 = (X509Certificate) cert;
      // An X.509 certificate has a single issuer name, wrapped in a one-element array. An
      // attribute certificate can supply several names.
      issuers = new Name[] { new Name(x509.getIssuerX500Principal()) };
      serial = x509.getSerialNumber();
    }
    else if (cert instanceof AttributeCertificate)
    {
      issuers = ((AttributeCertificate) cert).getIssuerNames();
      serial = ((AttributeCertificate) cert).getSerialNumber();
    }
    else
      throw new IllegalArgumentException("Certificate has to be X509Certificate or AttributeCertificate!");
    SEQUENCE generalNames = new SEQUENCE();
    for (int i = 0; i < issuers.length; i++)
      generalNames.addComponent(new CON_SPEC(4, issuers[i].toASN1Object()));
    SEQUENCE issuerSerial = new SEQUENCE();
    issuerSerial.addComponent(generalNames);
    // The names come before the serial number, matching the SEQUENCE order in the doc comment
    // above.
    issuerSerial.addComponent(new INTEGER(serial));
    return issuerSerial;
  }

  /**
   * Sets the provider calculating hashes.
   *
   * @param securityProvider the provider
   */
  public void setSecurityProvider(SecurityProvider securityProvider)
  {
    securityProvider_ = securityProvider;
  }

  /**
   * Checks whether this reference denotes the given certificate: the hash, and the issuer and
   * serial number if present, must match.
   *
   * @param cert the certificate
   * @return true if it matches
   * @throws NoSuchAlgorithmException if the hash cannot be calculated
   */
  public boolean identifiesCert(Certificate cert) throws NoSuchAlgorithmException
  {
    return identifies(hashAlgorithm_, certHash_, issuerSerial_, cert, securityProvider_);
  }

  /**
   * Checks whether a certificate reference (hash, and IssuerSerial if not null) denotes the given
   * certificate.
   */
  static boolean identifies(AlgorithmID hashAlgorithm, byte[] certHash, ASN1Object issuerSerial, Certificate cert,
    SecurityProvider securityProvider) throws NoSuchAlgorithmException
  {
    try
    {
      // The certificate is hashed with the reference's own algorithm. A hash mismatch returns
      // false before any IssuerSerial work is done.
      if (!Arrays.equals(certHash, hash(hashAlgorithm, cert, securityProvider)))
        return false;
    }
    catch (CertificateException e)
    {
      // A certificate that cannot be encoded simply does not match. NoSuchAlgorithmException is
      // still passed up to the caller.
      return false;
    }
    // Without a stored IssuerSerial, the hash alone decides. Otherwise the encodings must be
    // byte-identical, so a decoded IssuerSerial that used another GeneralName choice for the
    // issuer does not match even when the certificate is the same.
    return issuerSerial == null
      || Arrays.equals(DerCoder.encode(issuerSerial), DerCoder.encode(issuerSerial(cert)));
  }

  /**
   * Returns the ASN.1 form; a SHA-1 hash is written as sha1Hash.
   *
   * @return the ASN.1 form
   */
  public ASN1Object toASN1Object()
  {
    SEQUENCE otherCertID = new SEQUENCE();
    // AlgorithmID equality decides the form, so a SHA-1 reference that was read in the long
    // OtherHashAlgAndValue form is written back in the short form.
    if (AlgorithmID.sha1.equals(hashAlgorithm_))
      otherCertID.addComponent(new OCTET_STRING(certHash_));
    else
    {
      SEQUENCE otherHash = new SEQUENCE();
      otherHash.addComponent(hashAlgorithm_.toASN1Object());
      otherHash.addComponent(new OCTET_STRING(certHash_));
      otherCertID.addComponent(otherHash);
    }
    // Written exactly as held, either the decoded object or the one built by issuerSerial.
    if (issuerSerial_ != null)
      otherCertID.addComponent(issuerSerial_);
    return otherCertID;
  }

  public int hashCode()
  {
    // Depends only on the hash, so references to the same certificate with and without an
    // IssuerSerial have the same hash code.
    return Arrays.hashCode(certHash_);
  }

  public String toString()
  {
    StringBuffer buf = new StringBuffer();
    buf.append("hashAlgorithm: ").append(hashAlgorithm_).append('\n');
    // Signum 1 reads the bytes as a positive number, so leading zero bytes vanish from the hex
    // text; for example, bytes 00 1f print as "1f".
    buf.append("certHash: ").append(new BigInteger(1, certHash_).toString(16)).append('\n');
    if (issuerSerial_ != null)
      buf.append("issuerSerial: ").append(issuerSerial_).append('\n');
    return buf.toString();
  }
}
