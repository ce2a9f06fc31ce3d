/*
 * Adapts the CMS library's provider hooks so that hashing and signature verification run through
 * an injected CryptoModule. Static blocks run at class load: they register attribute classes and
 * fill one shared table that maps digest and signature algorithm identifiers to the algorithm
 * names passed to the module. getHash and getInputStreamHashEngine look up that name and delegate.
 * verifySignatureFromSignedAttributes either checks RSA-PSS parameters and lets the module verify
 * the signed attributes directly, or hashes them and calls verifySignatureFromHash. That method
 * wraps RSA digests in a DigestInfo before verifying and retries once with the other parameter
 * encoding.
 */
package iaik.server.modules.cmsverify;

import iaik.asn1.ASN;
import iaik.asn1.ASN1Object;
import iaik.asn1.CON_SPEC;
import iaik.asn1.CodingException;
import iaik.asn1.INTEGER;
import iaik.asn1.structures.AlgorithmID;
import iaik.asn1.structures.Attribute;
import iaik.cms.CMSAlgorithmID;
import iaik.cms.DigestInfo;
import iaik.cms.IaikProvider;
import iaik.cms.InputStreamHashEngine;
import iaik.pkcs.pkcs1.RSAPssParameterSpec;
import iaik.server.modules.cmssign.MimeType;
import iaik.server.modules.crypto.AlgorithmUnavailableException;
import iaik.server.modules.crypto.CryptoModule;
import iaik.smime.ess.SigningCertificateV2;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.util.Hashtable;
import java.util.Locale;

/**
 * CMS security provider that delegates hashing and signature verification
 * to a {@link CryptoModule}.
 */
public class CMSSecurityProvider extends IaikProvider {
  
  static {
    // Each register call maps an attribute type identifier to the class used for that attribute
    // type. They run once at class load, so they take effect before any instance exists.
    Attribute.register(MimeType.oid, MimeType.class);

    Attribute.register(SigningCertificateV2.oid,
        SigningCertificateV2Impl.class);

    Attribute.register(ContentHintsImpl.oid, ContentHintsImpl.class);
    
    Attribute.register(OtherSigningCertificateImpl.oid, OtherSigningCertificateImpl.class);
  }
  
  /**
   * Shared, static lookup table used by getHash, getInputStreamHashEngine and
   * verifySignatureFromHash. It is keyed by the value of AlgorithmID.getAlgorithm(), and its
   * values are the algorithm names handed to the CryptoModule. An identifier with no entry makes
   * those methods throw NoSuchAlgorithmException.
   */
  protected static Hashtable cryptoModuleAlgorithms_ = new Hashtable(34);

  static {
    cryptoModuleAlgorithms_.put(AlgorithmID.md2.getAlgorithm(), "MD2");

    cryptoModuleAlgorithms_.put(AlgorithmID.md5.getAlgorithm(), "MD5");

    // Both SHA-1 identifiers resolve to the same module name, so either form in a signature is
    // hashed the same way.
    cryptoModuleAlgorithms_.put(AlgorithmID.sha.getAlgorithm(), "SHA-1");

    cryptoModuleAlgorithms_.put(AlgorithmID.sha1.getAlgorithm(), "SHA-1");

    cryptoModuleAlgorithms_.put(AlgorithmID.sha224.getAlgorithm(), "SHA-224");

    cryptoModuleAlgorithms_.put(AlgorithmID.sha256.getAlgorithm(), "SHA-256");

    cryptoModuleAlgorithms_.put(AlgorithmID.sha384.getAlgorithm(), "SHA-384");

    cryptoModuleAlgorithms_.put(AlgorithmID.sha512.getAlgorithm(), "SHA-512");
    
    cryptoModuleAlgorithms_.put(AlgorithmID.ripeMd128.getAlgorithm(), "RIPEMD128");

    cryptoModuleAlgorithms_.put(AlgorithmID.ripeMd160.getAlgorithm(), "RIPEMD160");
    
    cryptoModuleAlgorithms_.put(AlgorithmID.whirlpool.getAlgorithm(), "WHIRLPOOL");
    
    // Both RSA key identifiers map to "RSA". verifySignatureFromHash branches on that exact string
    // to choose DigestInfo wrapping.
    cryptoModuleAlgorithms_.put(AlgorithmID.rsa.getAlgorithm(), "RSA");
    
    cryptoModuleAlgorithms_.put(AlgorithmID.rsaEncryption.getAlgorithm(), "RSA");

    cryptoModuleAlgorithms_.put(AlgorithmID.dsaWithSHA.getAlgorithm(), "DSA");

    cryptoModuleAlgorithms_.put(AlgorithmID.ecdsa.getAlgorithm(), 
                                "ECDSA");

    
    // Every RSA-with-digest signature identifier maps to plain "RSA". The digest comes from the
    // separate digest algorithm argument, which verifySignatureFromHash encodes into the
    // DigestInfo.
    cryptoModuleAlgorithms_.put(AlgorithmID.sha1WithRSAEncryption.getAlgorithm(), 
                                "RSA");

        
    cryptoModuleAlgorithms_.put(AlgorithmID.sha1WithRSAEncryption_.getAlgorithm(), 
                                "RSA");

    cryptoModuleAlgorithms_.put(AlgorithmID.sha224WithRSAEncryption.getAlgorithm(), 
                                "RSA");
    
    cryptoModuleAlgorithms_.put(AlgorithmID.sha256WithRSAEncryption.getAlgorithm(), 
                                "RSA");

    cryptoModuleAlgorithms_.put(AlgorithmID.sha384WithRSAEncryption.getAlgorithm(), 
                                "RSA");

    cryptoModuleAlgorithms_.put(AlgorithmID.sha512WithRSAEncryption.getAlgorithm(), 
                                "RSA");

    cryptoModuleAlgorithms_.put(AlgorithmID.md2WithRSAEncryption.getAlgorithm(), 
                                "RSA");
    
    cryptoModuleAlgorithms_.put(AlgorithmID.md5WithRSAEncryption.getAlgorithm(), 
                                "RSA");
    
    cryptoModuleAlgorithms_.put(AlgorithmID.rsaSignatureWithRipemd128.getAlgorithm(), 
                                "RSA");
    
    cryptoModuleAlgorithms_.put(AlgorithmID.rsaSignatureWithRipemd160.getAlgorithm(), 
                                "RSA");

    cryptoModuleAlgorithms_.put(AlgorithmID.dsaWithSHA1.getAlgorithm(), 
                                "DSA");
    
    cryptoModuleAlgorithms_.put(AlgorithmID.dsa_With_SHA1.getAlgorithm(), 
                                "DSA");
    
    cryptoModuleAlgorithms_.put(AlgorithmID.ecdsa_With_SHA1.getAlgorithm(),
                                "ECDSA_X962_C2TNB191V1");
    
    cryptoModuleAlgorithms_.put(AlgorithmID.ecdsa_With_SHA1.getAlgorithm(), 
                                "ECDSA");
    
    // The ECDSA-with-SHA-2 identifiers all map to "ECDSA". Non-RSA names get the bare digest in
    // verifySignatureFromHash, so the module is not told which hash was used.
    cryptoModuleAlgorithms_.put(CMSAlgorithmID.ecdsa_With_SHA224.getAlgorithm(),
                                "ECDSA");
    
    cryptoModuleAlgorithms_.put(CMSAlgorithmID.ecdsa_With_SHA256.getAlgorithm(),
                                "ECDSA");
    
    cryptoModuleAlgorithms_.put(CMSAlgorithmID.ecdsa_With_SHA384.getAlgorithm(),
                                "ECDSA");
    
    cryptoModuleAlgorithms_.put(CMSAlgorithmID.ecdsa_With_SHA512.getAlgorithm(),
                                "ECDSA");
    
    // plain ECDSA signature algorithms
    cryptoModuleAlgorithms_.put(CMSAlgorithmID.ecdsa_plain_With_SHA1.getAlgorithm(),
                                "ECDSAPlain");
    
    cryptoModuleAlgorithms_.put(CMSAlgorithmID.ecdsa_plain_With_SHA224.getAlgorithm(),
                                "ECDSAPlain");
    
    cryptoModuleAlgorithms_.put(CMSAlgorithmID.ecdsa_plain_With_SHA256.getAlgorithm(),
                                "ECDSAPlain");
    
    cryptoModuleAlgorithms_.put(CMSAlgorithmID.ecdsa_plain_With_SHA384.getAlgorithm(),
                                "ECDSAPlain");
    
    cryptoModuleAlgorithms_.put(CMSAlgorithmID.ecdsa_plain_With_SHA512.getAlgorithm(),
                                "ECDSAPlain");
    
    cryptoModuleAlgorithms_.put(CMSAlgorithmID.ecdsa_plain_With_RIPEMD160.getAlgorithm(),
                                "ECDSAPlain");
  }
  
  /**
   * Returns the RSA-PSS engine name for the given digest algorithm after
   * checking the given PSS parameters.
   * 
   * @param digestAlgorithm
   * @param asn1PssParams
   * @return String
   */
  public static final String getPSSEngineName(AlgorithmID digestAlgorithm,
      ASN1Object asn1PssParams) throws CodingException, NoSuchAlgorithmException
  {
    // The engine name is the upper-cased digest name plus "withRSAandMGF1". For example, a digest
    // named "sha256" yields "SHA256withRSAandMGF1". Locale.US keeps the upper-casing independent
    // of the default locale.
    String digestAlgName = digestAlgorithm.getName().toUpperCase(Locale.US);
    String rsaPssEngineName = digestAlgName + "withRSAandMGF1";

    // Null parameters skip all checks and return the name at once. Otherwise every component must
    // be a context-specific tagged value: tags 0 to 3 are handled and any other tag throws
    // CodingException.
    if (asn1PssParams != null) {
      if (!asn1PssParams.isA(ASN.SEQUENCE)) {
        throw new CodingException(
            "Invalid PSS parameter encoding. Expected ASN.1 SEQUENCE!");
      }

      AlgorithmID hashAlgorithm = null;
      // only MGF1 is accepted as mask generation function
      AlgorithmID maskGenAlgorithm = null;
      for (int i = 0; i < asn1PssParams.countComponents(); i++) {
        CON_SPEC conSpec = (CON_SPEC) asn1PssParams.getComponentAt(i);
        int tag = conSpec.getAsnType().getTag();
        switch (tag) {
        case 0: // hashAlgorithm
          hashAlgorithm = new AlgorithmID((ASN1Object) conSpec.getValue());
          // The hash inside the PSS parameters must equal the separately given digest algorithm. A
          // mismatch is rejected, not resolved in favour of either one.
          if (hashAlgorithm != null && !hashAlgorithm.equals(digestAlgorithm)) {
            throw new NoSuchAlgorithmException(
                "Inconsistent hash algorithms for RSA-PSS signature algorithm: "
                    + digestAlgorithm + ", " + hashAlgorithm);
          }
          break;
        case 1: // maskGenAlgorithm
          maskGenAlgorithm = new AlgorithmID((ASN1Object) conSpec.getValue());
          // Any mask generation function other than MGF1 throws, so only MGF1 ever reaches the
          // engine name.
          if (maskGenAlgorithm != null
              && !AlgorithmID.mgf1.equals(maskGenAlgorithm))
          {
            throw new NoSuchAlgorithmException("Mask Generation Algorithm "
                + maskGenAlgorithm + " not supported!");
          }
          break;
        case 2: // saltLength
          int saltLength = ((BigInteger) ((INTEGER) conSpec.getValue()).getValue()).intValue();
          // Salt length is accepted only when it equals the digest's output size. For example, 32
          // passes for SHA256, but 20 with SHA256 throws.
          if (!checkPSSSaltLength(digestAlgName, saltLength)) {
            throw new NoSuchAlgorithmException("Algorithm " + rsaPssEngineName
                + " with salt length " + saltLength + " not supported!");
          }
          break;
        case 3: // trailerField
          int trailerField = ((BigInteger) ((INTEGER) conSpec.getValue()).getValue())
              .intValue();
          // The trailer field must equal the default trailer value from RSAPssParameterSpec; any
          // other value throws.
          if (trailerField != RSAPssParameterSpec.DEFAULT_TRAILER_FIELD) {
            throw new NoSuchAlgorithmException("Algorithm " + rsaPssEngineName
                + " with trailer field " + trailerField + " not supported!");
          }
          break;
        default:
          throw new CodingException("Invalid tagged (" + tag
              + ") in PSS parameter component number " + i + ".");
        }
      }
    }

    return rsaPssEngineName;
  }
  
  /**
   * Checks whether the salt length matches the output length of the digest algorithm.
   * 
   * @param digestAlgorithm
   * @param saltLength
   */
  private static final boolean checkPSSSaltLength(String digestAlgorithm,
      int saltLength)
  {
    // The upper-cased digest name is compared against fixed strings per salt length. For example,
    // (16, "MD5") returns true, (20, "SHA256") returns false, and any length outside 16, 20, 28,
    // 32, 48 and 64 falls through to false.
    boolean ok = false;
    switch (saltLength) {
    case 16:
      if ("MD5".equals(digestAlgorithm) || 
          "RIPEMD128".equals(digestAlgorithm) ||
          "MD2".equals(digestAlgorithm)) 
      {
        ok = true;
      }
      break;
    case 20:
      if ("SHA1".equals(digestAlgorithm)  || 
          "RIPEMD160".equals(digestAlgorithm)) 
      {
        ok = true;
      }
      break;
    case 28:
      if ("SHA224".equals(digestAlgorithm)) {
        ok = true;
      }
      break;
    case 32:
      if ("SHA256".equals(digestAlgorithm)) {
        ok = true;
      }
      break;
    case 48:
      if ("SHA384".equals(digestAlgorithm)) {
        ok = true;
      }
      break;
    case 64:
      if ("SHA512".equals(digestAlgorithm)) {
        ok = true;
      }
      break;
    default:
      break;
    }

    return ok;
  }
  
  /**
   * CryptoModule instance this provider relies on.
   */
  protected CryptoModule cryptoModule_;
  
  /**
   * Constructor.
   * 
   * @param cryptoModule
   */
  public CMSSecurityProvider(CryptoModule cryptoModule) {
    // The module is stored as given. All hashing and verification methods below call through it.
    cryptoModule_ = cryptoModule;
  }
  
  /**
   * @see iaik.cms.IaikProvider#getHash(iaik.asn1.structures.AlgorithmID, byte[])
   */
  public byte[] getHash(AlgorithmID algorithm, byte[] data) throws NoSuchAlgorithmException {
    // Both a missing table entry and an AlgorithmUnavailableException from the module produce the
    // same NoSuchAlgorithmException. Callers therefore see one exception type for "cannot hash".
    String algorithmName = (String) cryptoModuleAlgorithms_.get(algorithm.getAlgorithm());
    if (algorithmName == null) {
      throw new NoSuchAlgorithmException("Hash Algorithm " + algorithm.getName()
          + " not available!");
    }
    try {
      return cryptoModule_.hash(data, algorithmName);
    } catch (AlgorithmUnavailableException ex) {
      throw new NoSuchAlgorithmException("Hash Algorithm " + algorithm.getName()
          + " not available!");
    }
  }
  
  /**
   * @see iaik.cms.IaikProvider#getInputStreamHashEngine(iaik.asn1.structures.AlgorithmID, java.io.InputStream)
   */
  public InputStreamHashEngine getInputStreamHashEngine(AlgorithmID algorithm,
      InputStream inputStream) throws NoSuchAlgorithmException
  {
    String algorithmName = (String) cryptoModuleAlgorithms_.get(algorithm.getAlgorithm());
    if (algorithmName == null) {
      throw new NoSuchAlgorithmException("Hash Algorithm " + algorithm.getName()
          + " not available!");
    }
    try {
      // The module's stream hash engine is wrapped in CMSInputStreamHashEngine, so the CMS library
      // receives its own engine type.
      return new CMSInputStreamHashEngine(cryptoModule_.getInputStreamHashEngine(inputStream, algorithmName));
    } catch (AlgorithmUnavailableException ex) {
      throw new NoSuchAlgorithmException("Hash Algorithm " + algorithm.getName()
          + " not available!");
    }
  }
  
  /**
   * @see iaik.cms.IaikProvider#verifySignatureFromSignedAttributes(iaik.asn1.structures.AlgorithmID,
   *      iaik.asn1.structures.AlgorithmID, java.security.PublicKey, byte[],
   *      byte[])
   */
  public boolean verifySignatureFromSignedAttributes(AlgorithmID signatureAlgorithm, AlgorithmID digestAlgorithm,
      PublicKey publicKey, byte[] signedAttributes, byte[] signatureValue)
      throws NoSuchAlgorithmException, InvalidKeyException, SignatureException
  {
    // The digest over the signed attributes is computed first. A digest algorithm missing from the
    // table therefore fails here, before the signature algorithm is examined.
    byte[] digest = getHash(digestAlgorithm, signedAttributes);
    boolean retval = false;
    if (signatureAlgorithm.equals(CMSAlgorithmID.rsassaPss)) {
      try {
        // The PSS parameters come from the signature algorithm identifier. Encoding errors from
        // getPSSEngineName surface as NoSuchAlgorithmException.
        String algorithmName = getPSSEngineName(digestAlgorithm, signatureAlgorithm.getParameter());

        // For RSA-PSS, the module gets the full signed-attribute bytes and the PSS engine name, so
        // it does the hashing itself.
        retval = cryptoModule_.verifySignatureValue(signedAttributes,
            signatureValue, publicKey, algorithmName);
      } catch (CodingException e) {
        throw new NoSuchAlgorithmException(
            "RSA-PSS parameter encoding error: " + e.toString());
      } catch (AlgorithmUnavailableException ex) {
        throw new NoSuchAlgorithmException("Signature Algorithm " + signatureAlgorithm.getName()
            + " not available!");
      } catch (iaik.server.modules.crypto.InvalidKeyException ex) {
        // The module's own InvalidKeyException is turned into the java.security one that the
        // overridden method declares.
        throw new InvalidKeyException(ex.getMessage());
      }
    } else {
      // Any signature algorithm other than RSA-PSS is verified against the digest just computed.
      retval = verifySignatureFromHash(signatureAlgorithm, digestAlgorithm, publicKey, digest, signatureValue);
    }
    
    return retval;
  }
  
  /**
   * @see iaik.cms.IaikProvider#verifySignatureFromHash(iaik.asn1.structures.AlgorithmID,
   *      iaik.asn1.structures.AlgorithmID, java.security.PublicKey, byte[],
   *      byte[])
   */
  public boolean verifySignatureFromHash(AlgorithmID signatureAlgorithm, AlgorithmID digestAlgorithm,
      PublicKey publicKey, byte[] digest, byte[] signatureValue) throws NoSuchAlgorithmException,
      InvalidKeyException, SignatureException
  {
    String algorithmName = (String) cryptoModuleAlgorithms_.get(signatureAlgorithm.getAlgorithm());
    if (algorithmName == null) {
      throw new NoSuchAlgorithmException("Signature Algorithm " + signatureAlgorithm.getName()
          + " not available!");
    }
    try {
      // For RSA, the digest is DER-encoded inside a DigestInfo together with the digest algorithm,
      // and that encoding is compared with the raw signature.
      if (algorithmName.equals("RSA")) {
        // 1st try PKCS#1 v1.5
        byte[] encodedDigestInfo = (new DigestInfo(digestAlgorithm, digest)).toByteArray();

        boolean ok = cryptoModule_.verifyRawSignatureValue(encodedDigestInfo,
            signatureValue, publicKey, algorithmName);
        if (!ok) {
          // retry with the other encoding of absent/NULL digest algorithm parameters
          boolean tryAgain = true;
          // The clone keeps the parameter changes below from altering the caller's AlgorithmID.
          digestAlgorithm = (AlgorithmID)digestAlgorithm.clone();
          ASN1Object algParams = digestAlgorithm.getParameter();
          // Absent parameters are re-encoded as NULL, and NULL parameters are re-encoded as
          // absent. The DigestInfo bytes then differ from the first try, which lets a signature
          // made with either encoding verify.
          if (algParams == null) {
            // parameters absent
            digestAlgorithm.encodeAbsentParametersAsNull(true);
          } else if (algParams.isA(ASN.NULL)) {
            // NULL parameters
            digestAlgorithm.setParameter(null);
            digestAlgorithm.encodeAbsentParametersAsNull(false);
          } else {
            // explicit parameters
            tryAgain = false;
          }

          // The retry happens only after a first failure with absent or NULL parameters. Explicit
          // parameters get a single attempt.
          if (tryAgain) {
            encodedDigestInfo = (new DigestInfo(digestAlgorithm, digest)).toByteArray();

            ok = cryptoModule_.verifyRawSignatureValue(encodedDigestInfo,
                signatureValue, publicKey, algorithmName);
          }
        }

        return ok;
      } else {
        // Non-RSA algorithms such as ECDSA receive the bare digest with no DigestInfo wrapping.
        return cryptoModule_.verifyRawSignatureValue(digest, signatureValue,
            publicKey, algorithmName);
      }
    } catch (AlgorithmUnavailableException ex) {
      // A name found in the table but rejected by the module is reported the same way as an
      // unknown identifier.
      throw new NoSuchAlgorithmException("Signature Algorithm " + signatureAlgorithm.getName()
          + " not available!");
    } catch (iaik.server.modules.crypto.InvalidKeyException ex) {
      throw new InvalidKeyException(ex.getMessage());
    }
  }
  
}
