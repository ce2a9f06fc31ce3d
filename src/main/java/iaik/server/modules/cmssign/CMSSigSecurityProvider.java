/*
 * CMS security provider that sends hashing to the crypto module and signing to the key module's
 * raw signature operation. Three static tables, filled once when the class loads, map an
 * upper-cased algorithm name to its CMSSignatureAlgorithm, a signature OID to the key module's raw
 * algorithm name, and a hash OID to the crypto module's hash name.
 * calculateSignatureFromSignedAttributes uses the last two: it hashes the signed attributes, wraps
 * RSA hashes in a DigestInfo, and has the key module sign with the key entry fixed at
 * construction. Unknown algorithms raise NoSuchAlgorithmException, and key module errors are
 * mapped to JCA exceptions.
 */
package iaik.server.modules.cmssign;

import iaik.asn1.structures.AlgorithmID;
import iaik.cms.CMSAlgorithmID;
import iaik.cms.DigestInfo;
import iaik.cms.IaikProvider;
import iaik.server.modules.crypto.CryptoModule;
import iaik.server.modules.keys.KeyEntryID;
import iaik.server.modules.keys.KeyModule;
import iaik.server.modules.keys.SignatureValueCreationException;
import iaik.server.modules.keys.UnknownKeyException;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SignatureException;
import java.util.Hashtable;
import java.util.Locale;

/**
 * CMS security provider for signature creation: hashes are calculated by the {@link CryptoModule},
 * the signature value over the signed attributes by the {@link KeyModule} with the selected key.
 *
 */
public class CMSSigSecurityProvider extends IaikProvider
{
  /**
   * Signature algorithm name (upper case) to the CMS signature algorithm.
   */
  protected static Hashtable signatureAlgorithms_ = new Hashtable();

  /**
   * Signature algorithm OID to the raw signature algorithm name of the key module.
   */
  protected static Hashtable rawSignatureAlgorithmNames_ = new Hashtable();

  /**
   * Hash algorithm OID to the hash algorithm name of the crypto module.
   */
  protected static Hashtable hashAlgorithmNames_ = new Hashtable();

  /**
   * Only these twelve names are registered, so names such as SHA256withRSAandMGF1 or
   * WHIRLPOOLwithRSA give null from getSignatureAlgorithm. Several entries share a hash OID, for
   * example sha256 for both RSA and ECDSA; they just store the same hash name again.
   */
  static
  {
    register("SHA1withRSA", AlgorithmID.sha1WithRSAEncryption, AlgorithmID.sha1, "SHA-1", "RSA");
    register("SHA224withRSA", AlgorithmID.sha224WithRSAEncryption, AlgorithmID.sha224, "SHA-224", "RSA");
    register("SHA256withRSA", AlgorithmID.sha256WithRSAEncryption, AlgorithmID.sha256, "SHA-256", "RSA");
    register("SHA384withRSA", AlgorithmID.sha384WithRSAEncryption, AlgorithmID.sha384, "SHA-384", "RSA");
    register("SHA512withRSA", AlgorithmID.sha512WithRSAEncryption, AlgorithmID.sha512, "SHA-512", "RSA");
    register("RIPEMD160withRSA", AlgorithmID.rsaSignatureWithRipemd160, AlgorithmID.ripeMd160, "RIPEMD160", "RSA");
    register("SHA1withECDSA", AlgorithmID.ecdsa_With_SHA1, AlgorithmID.sha1, "SHA-1", "ECDSA");
    register("SHA224withECDSA", CMSAlgorithmID.ecdsa_With_SHA224, AlgorithmID.sha224, "SHA-224", "ECDSA");
    register("SHA256withECDSA", CMSAlgorithmID.ecdsa_With_SHA256, AlgorithmID.sha256, "SHA-256", "ECDSA");
    register("SHA384withECDSA", CMSAlgorithmID.ecdsa_With_SHA384, AlgorithmID.sha384, "SHA-384", "ECDSA");
    register("SHA512withECDSA", CMSAlgorithmID.ecdsa_With_SHA512, AlgorithmID.sha512, "SHA-512", "ECDSA");
    register("SHA1withDSA", AlgorithmID.dsaWithSHA1, AlgorithmID.sha1, "SHA-1", "DSA");
  }

  /**
   * Keys are upper-cased with Locale.US so that lookups ignore case without depending on the
   * default locale. For example, "SHA256withRSA" is stored as "SHA256WITHRSA".
   */
  private static void register(String name, AlgorithmID signatureAlgorithm, AlgorithmID hashAlgorithm,
    String hashAlgorithmName, String rawSignatureAlgorithmName)
  {
    signatureAlgorithms_.put(name.toUpperCase(Locale.US),
      new CMSSignatureAlgorithm(signatureAlgorithm, hashAlgorithm, hashAlgorithmName));
    rawSignatureAlgorithmNames_.put(signatureAlgorithm.getAlgorithm(), rawSignatureAlgorithmName);
    hashAlgorithmNames_.put(hashAlgorithm.getAlgorithm(), hashAlgorithmName);
  }

  /**
   * Returns the CMS signature algorithm of the given name (case ignored), e.g.
   * <code>SHA256withRSA</code>.
   *
   * @param signatureAlgorithmName the name
   * @return the algorithm, or null if it is not supported
   */
  public static CMSSignatureAlgorithm getSignatureAlgorithm(String signatureAlgorithmName)
  {
    // The name is upper-cased the same way, so "sha256withecdsa" finds the SHA256withECDSA entry;
    // a null name throws NullPointerException.
    return (CMSSignatureAlgorithm) signatureAlgorithms_.get(signatureAlgorithmName.toUpperCase(Locale.US));
  }

  /**
   * Returns the raw signature algorithm name (<code>RSA</code>, <code>ECDSA</code>,
   * <code>DSA</code>) the key module signs with for the given signature algorithm.
   *
   * @param signatureAlgorithm the signature algorithm
   * @return the raw signature algorithm name
   * @throws NoSuchAlgorithmException if the algorithm is not supported
   */
  public static String getSignatureAlgorithmName(AlgorithmID signatureAlgorithm) throws NoSuchAlgorithmException
  {
    // The lookup is by OID string, for example sha256WithRSAEncryption gives "RSA".
    String name = (String) rawSignatureAlgorithmNames_.get(signatureAlgorithm.getAlgorithm());
    if (name == null)
      throw new NoSuchAlgorithmException("Signature algorithm " + signatureAlgorithm.getName() + " not supported!");
    return name;
  }

  /**
   * The crypto module, key module and key entry are set once in the constructor and used by every
   * hash and signature of this provider.
   */
  protected CryptoModule cryptoModule_;

  protected KeyModule keyModule_;

  protected KeyEntryID keyEntryID_;

  /**
   * Constructor.
   *
   * @param cryptoModule the module calculating the hashes
   * @param keyModule the module holding the key
   * @param keyEntryID the signature key
   */
  public CMSSigSecurityProvider(CryptoModule cryptoModule, KeyModule keyModule, KeyEntryID keyEntryID)
  {
    cryptoModule_ = cryptoModule;
    keyModule_ = keyModule;
    keyEntryID_ = keyEntryID;
  }

  /**
   * Hashes with the crypto module.
   *
   * @see iaik.cms.SecurityProvider#getHash(iaik.asn1.structures.AlgorithmID, byte[])
   */
  public byte[] getHash(AlgorithmID algorithm, byte[] data) throws NoSuchAlgorithmException
  {
    // For example, AlgorithmID.sha256 maps to "SHA-256". An unregistered OID and a hash the crypto
    // module lacks both end in NoSuchAlgorithmException, and the module's exception is not kept as
    // the cause.
    String hashAlgorithmName = (String) hashAlgorithmNames_.get(algorithm.getAlgorithm());
    if (hashAlgorithmName == null)
      throw new NoSuchAlgorithmException("Hash Algorithm " + algorithm.getName() + " not available!");
    try
    {
      return cryptoModule_.hash(data, hashAlgorithmName);
    }
    catch (iaik.server.modules.crypto.AlgorithmUnavailableException e)
    {
      throw new NoSuchAlgorithmException("Hash Algorithm " + algorithm.getName() + " not available!");
    }
  }

  /**
   * Signs the hash of the signed attributes with the key module; RSA signs the DER encoded
   * DigestInfo (PKCS#1 v1.5). The given private key is not used.
   *
   * @see iaik.cms.SecurityProvider#calculateSignatureFromSignedAttributes(iaik.asn1.structures.AlgorithmID,
   *      iaik.asn1.structures.AlgorithmID, java.security.PrivateKey, byte[])
   */
  public byte[] calculateSignatureFromSignedAttributes(AlgorithmID signatureAlgorithm, AlgorithmID digestAlgorithm,
    PrivateKey privateKey, byte[] signedAttributes)
    throws NoSuchAlgorithmException, InvalidKeyException, SignatureException
  {
    // The raw algorithm is looked up first, so an unsupported signature algorithm fails before any
    // hashing is done.
    String rawSignatureAlgorithmName = getSignatureAlgorithmName(signatureAlgorithm);
    byte[] preparedHash = getHash(digestAlgorithm, signedAttributes);
    // Only RSA wraps the hash in a DigestInfo; DSA and ECDSA sign the bare hash value.
    if ("RSA".equals(rawSignatureAlgorithmName))
    {
      // PKCS#1 v1.5 DigestInfo with NULL digest algorithm parameters
      AlgorithmID digestAlgorithmWithNull = (AlgorithmID) digestAlgorithm.clone();
      // The change is made on a clone, so the caller's digestAlgorithm object keeps its own
      // parameter encoding.
      digestAlgorithmWithNull.encodeAbsentParametersAsNull(true);
      preparedHash = new DigestInfo(digestAlgorithmWithNull, preparedHash).toByteArray();
    }
    try
    {
      // The key entry from the constructor signs; the privateKey argument plays no part.
      return keyModule_.createRawSignatureValue(preparedHash, keyEntryID_, rawSignatureAlgorithmName);
    }
    catch (iaik.server.modules.keys.AlgorithmUnavailableException e)
    {
      // The key module's exceptions are turned into the JCA types the CMS layer declares. Only the
      // message is carried over, not the cause.
      throw new NoSuchAlgorithmException("Signature Algorithm " + rawSignatureAlgorithmName + " not available: " + e.getMessage());
    }
    catch (UnknownKeyException | iaik.server.modules.keys.InvalidKeyException e)
    {
      throw new InvalidKeyException(e.getMessage());
    }
    catch (SignatureValueCreationException e)
    {
      throw new SignatureException(e.getMessage());
    }
  }
}
