/*
 * Holds the SigningCertificateV2 attribute as three parallel arrays, one entry per ESSCertIDv2:
 * hash algorithm, certificate hash and optional IssuerSerial. The arrays are filled either by
 * decode from a received attribute or by the constructor for a single signer certificate.
 * toASN1Object writes them back out. isSignerCertificate compares only entry 0 against a
 * certificate, with help from OtherCertID. The policies field is neither read nor written.
 */
package iaik.server.modules.cmsverify;

import iaik.asn1.ASN;
import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;
import iaik.asn1.OCTET_STRING;
import iaik.asn1.SEQUENCE;
import iaik.asn1.structures.AlgorithmID;
import iaik.cms.SecurityProvider;
import iaik.smime.ess.SigningCertificateV2;

import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

/**
 * The SigningCertificateV2 attribute (RFC 5035):
 *
 * <pre>
 * SigningCertificateV2 ::= SEQUENCE {
 *   certs    SEQUENCE OF ESSCertIDv2,
 *   policies SEQUENCE OF PolicyInformation OPTIONAL }
 *
 * ESSCertIDv2 ::= SEQUENCE {
 *   hashAlgorithm AlgorithmIdentifier DEFAULT {algorithm id-sha256},
 *   certHash      Hash,
 *   issuerSerial  IssuerSerial OPTIONAL }
 * </pre>
 *
 * The first ESSCertIDv2 refers to the signer certificate.
 *
 */
public class SigningCertificateV2Impl extends SigningCertificateV2
{
  /**
   * The hash algorithms of the ESSCertIDv2s.
   */
  protected AlgorithmID[] hashAlgorithms_;

  /**
   * The certificate hashes of the ESSCertIDv2s.
   */
  protected byte[][] certHashes_;

  /**
   * The IssuerSerials of the ESSCertIDv2s (elements may be null).
   */
  protected ASN1Object[] issuerSerials_;

  /**
   * Constructor for decoding.
   */
  public SigningCertificateV2Impl()
  {
  }

  /**
   * Creates the attribute for the given signer certificate, with issuer and serial number.
   *
   * @param signerCertificate the signer certificate
   * @param hashAlgorithm the hash algorithm
   * @param securityProvider the provider calculating the hash
   * @throws NoSuchAlgorithmException if the hash algorithm is not available
   * @throws CertificateException if the certificate cannot be encoded
   */
  public SigningCertificateV2Impl(X509Certificate signerCertificate, AlgorithmID hashAlgorithm,
    SecurityProvider securityProvider) throws NoSuchAlgorithmException, CertificateException
  {
    // Builds a single entry, so the index 0 used by isSignerCertificate is this certificate.
    hashAlgorithms_ = new AlgorithmID[] { hashAlgorithm };
    certHashes_ = new byte[][] { OtherCertID.hash(hashAlgorithm, signerCertificate, securityProvider) };
    issuerSerials_ = new ASN1Object[] { OtherCertID.issuerSerial(signerCertificate) };
  }

  /**
   * @see iaik.asn1.structures.AttributeValue#decode(iaik.asn1.ASN1Object)
   */
  public void decode(ASN1Object obj) throws CodingException
  {
    // The outer SEQUENCE must start with the certs SEQUENCE. Any policies component after it is
    // ignored.
    if (!obj.isA(ASN.SEQUENCE) || obj.countComponents() < 1 || !obj.getComponentAt(0).isA(ASN.SEQUENCE))
      throw new CodingException("Invalid SigningCertificateV2 encoding");
    ASN1Object certs = obj.getComponentAt(0);
    int count = certs.countComponents();
    // All three arrays get the same length, equal to the number of ESSCertIDv2s. An empty certs
    // list gives arrays of length 0.
    hashAlgorithms_ = new AlgorithmID[count];
    certHashes_ = new byte[count][];
    issuerSerials_ = new ASN1Object[count];
    for (int i = 0; i < count; i++)
    {
      ASN1Object certID = certs.getComponentAt(i);
      if (!certID.isA(ASN.SEQUENCE) || certID.countComponents() < 1)
        throw new CodingException("Invalid ESSCertIDv2 encoding");
      int index = 0;
      // An absent hashAlgorithm defaults to SHA-256.
      hashAlgorithms_[i] = AlgorithmID.sha256;
      // A leading SEQUENCE can only be the hashAlgorithm, since certHash is an OCTET STRING. In
      // that case index moves to 1. For example, {OCTET STRING, IssuerSerial} keeps SHA-256 and
      // reads the hash at index 0.
      if (certID.getComponentAt(0).isA(ASN.SEQUENCE))
        hashAlgorithms_[i] = new AlgorithmID(certID.getComponentAt(index++));
      // certHash is required. An entry with only an algorithm fails here.
      if (index >= certID.countComponents() || !certID.getComponentAt(index).isA(ASN.OCTET_STRING))
        throw new CodingException("Invalid ESSCertIDv2 encoding: certHash missing");
      certHashes_[i] = (byte[]) certID.getComponentAt(index++).getValue();
      // A component after the hash is taken as the IssuerSerial without further checks. Components
      // after that one are ignored.
      if (index < certID.countComponents())
        issuerSerials_[i] = certID.getComponentAt(index);
    }
  }

  /**
   * @see iaik.asn1.structures.AttributeValue#toASN1Object()
   */
  public ASN1Object toASN1Object()
  {
    SEQUENCE certs = new SEQUENCE();
    for (int i = 0; i < certHashes_.length; i++)
    {
      SEQUENCE certID = new SEQUENCE();
      // A SHA-256 entry leaves out the algorithm, matching the DEFAULT rule, so decode reads it
      // back as SHA-256.
      if (!AlgorithmID.sha256.equals(hashAlgorithms_[i]))
        certID.addComponent(hashAlgorithms_[i].toASN1Object());
      certID.addComponent(new OCTET_STRING(certHashes_[i]));
      if (issuerSerials_[i] != null)
        certID.addComponent(issuerSerials_[i]);
      certs.addComponent(certID);
    }
    SEQUENCE signingCertificate = new SEQUENCE();
    signingCertificate.addComponent(certs);
    return signingCertificate;
  }

  /**
   * Checks whether the first certificate reference denotes the given certificate: the hash, and
   * the issuer and serial number if present, must match.
   *
   * @param certificate the signer certificate
   * @param securityProvider the provider calculating the hash
   * @return true if it matches
   * @throws NoSuchAlgorithmException if the hash algorithm is not available
   */
  public boolean isSignerCertificate(X509Certificate certificate, SecurityProvider securityProvider)
    throws NoSuchAlgorithmException
  {
    // Only the first entry is compared. A decoded attribute with no entries never matches.
    return certHashes_.length > 0
      && OtherCertID.identifies(hashAlgorithms_[0], certHashes_[0], issuerSerials_[0], certificate, securityProvider);
  }
}
