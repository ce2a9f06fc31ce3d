// Stand-in for the outside package iaik.pkcs.pkcs11.provider, written from this project's calls.
// It is NOT a PKCS#11 driver: it emulates a token in software. No native module is loaded; key
// objects are kept in memory (see TokenManager) and hashing and signature verification are
// computed by BouncyCastle engines.
package iaik.pkcs.pkcs11.provider;

import iaik.pkcs.pkcs11.provider.keyfactories.PKCS11KeySpec;
import iaik.pkcs.pkcs11.provider.keys.IAIKPKCS11PublicKey;

import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyFactorySpi;
import java.security.MessageDigest;
import java.security.MessageDigestSpi;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.SignatureSpi;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * JCA provider of an (emulated) PKCS#11 token: KeyFactory "RSA", "DSA", "ECDSA" create public
 * key objects on the token from a {@link PKCS11KeySpec}; Signature engines verify with such
 * key objects only; MessageDigest engines hash. Each instance is one token and gets its own
 * provider name.
 */
public class IAIKPkcs11 extends Provider {

  private static final long serialVersionUID = 1L;

  private static final AtomicInteger instances_ = new AtomicInteger();

  /** The engines compute with BouncyCastle. */
  private static final Provider ENGINES = new BouncyCastleProvider();

  private final transient TokenManager tokenManager_ = new TokenManager();
  private final transient Map<String, Service> services_ = new ConcurrentHashMap<String, Service>();

  /**
   * @param properties "PKCS11_NATIVE_MODULE" (recorded only, nothing is loaded) and "SLOT_ID"
   *          (one emulated token serves any slot)
   */
  public IAIKPkcs11(Properties properties) {
    // Only PKCS11_NATIVE_MODULE reaches the info string, and SLOT_ID is never read; IAIK's
    // provider loads that native module and works with the token in the given slot.
    super(providerName(instances_.incrementAndGet()), "1.0",
        "Software emulation of a PKCS#11 token, module "
            + properties.getProperty("PKCS11_NATIVE_MODULE"));
  }

  private static String providerName(int instance) {
    return (instance == 1) ? "IAIKPkcs11" : "IAIKPkcs11_" + instance;
  }

  public TokenManager getTokenManager() {
    return tokenManager_;
  }

  /**
   * The emulated token holds only public session objects, which need no login.
   */
  public void setLoginManager(DefaultLoginManager loginManager) {
  }

  /**
   * Offers a Signature or MessageDigest engine for each algorithm the computing provider has,
   * and the three key factories.
   */
  public Service getService(String type, String algorithm) {
    String key = type + "." + algorithm.toUpperCase(Locale.ENGLISH);
    Service service = services_.get(key);
    if (service == null) {
      boolean offered;
      if ("KeyFactory".equals(type)) {
        offered = algorithm.equalsIgnoreCase("RSA") || algorithm.equalsIgnoreCase("DSA")
            || algorithm.equalsIgnoreCase("ECDSA");
      } else if ("Signature".equals(type) || "MessageDigest".equals(type)) {
        offered = ENGINES.getService(type, algorithm) != null;
      } else {
        offered = false;
      }
      if (!offered) {
        return null;
      }
      service = new TokenService(this, type, algorithm);
      services_.put(key, service);
    }
    return service;
  }

  private static final class TokenService extends Service {

    TokenService(IAIKPkcs11 provider, String type, String algorithm) {
      super(provider, type, algorithm, TokenService.class.getName(), null, null);
    }

    public Object newInstance(Object constructorParameter) throws NoSuchAlgorithmException {
      IAIKPkcs11 provider = (IAIKPkcs11) getProvider();
      String type = getType();
      if ("KeyFactory".equals(type)) {
        return new TokenKeyFactory(provider, getAlgorithm());
      } else if ("Signature".equals(type)) {
        // Verification runs in software, with a BouncyCastle engine on the in-memory key material;
        // IAIK's provider hands the operation to the token through the native module.
        return new TokenSignature(provider, Signature.getInstance(getAlgorithm(), ENGINES));
      } else {
        return new TokenMessageDigest(MessageDigest.getInstance(getAlgorithm(), ENGINES));
      }
    }
  }

  /**
   * Creates public key objects on the token.
   */
  private static final class TokenKeyFactory extends KeyFactorySpi {

    private final IAIKPkcs11 provider_;
    private final String algorithm_;

    TokenKeyFactory(IAIKPkcs11 provider, String algorithm) {
      provider_ = provider;
      algorithm_ = algorithm.equalsIgnoreCase("ECDSA") ? "EC" : algorithm.toUpperCase(Locale.ENGLISH);
    }

    protected PublicKey engineGeneratePublic(KeySpec keySpec) throws InvalidKeySpecException {
      if (!(keySpec instanceof PKCS11KeySpec)) {
        throw new InvalidKeySpecException("Expected a PKCS11KeySpec.");
      }
      PKCS11KeySpec pkcs11KeySpec = (PKCS11KeySpec) keySpec;
      try {
        PublicKey keyMaterial = KeyFactory.getInstance(algorithm_, ENGINES)
            .generatePublic(pkcs11KeySpec.getKeySpec());
        IAIKPKCS11PublicKey keyObject = new IAIKPKCS11PublicKey(keyMaterial, pkcs11KeySpec.getTemplate());
        provider_.getTokenManager().addObject(keyObject);
        return keyObject;
      } catch (NoSuchAlgorithmException e) {
        throw new InvalidKeySpecException("Cannot create the key object: " + e.getMessage(), e);
      }
    }

    protected PrivateKey engineGeneratePrivate(KeySpec keySpec) throws InvalidKeySpecException {
      throw new InvalidKeySpecException("The emulated token holds no private keys.");
    }

    protected <T extends KeySpec> T engineGetKeySpec(Key key, Class<T> keySpec)
        throws InvalidKeySpecException {
      throw new InvalidKeySpecException("The emulated token exports no keys.");
    }

    protected Key engineTranslateKey(Key key) throws InvalidKeyException {
      throw new InvalidKeyException("Keys are put on the token with a PKCS11KeySpec.");
    }
  }

  /**
   * Verifies with a key object of the token.
   */
  private static final class TokenSignature extends SignatureSpi {

    private final IAIKPkcs11 provider_;
    private final Signature engine_;

    TokenSignature(IAIKPkcs11 provider, Signature engine) {
      provider_ = provider;
      engine_ = engine;
    }

    protected void engineInitVerify(PublicKey publicKey) throws InvalidKeyException {
      if (!(publicKey instanceof IAIKPKCS11PublicKey)
          || !provider_.getTokenManager().holds((IAIKPKCS11PublicKey) publicKey)) {
        throw new InvalidKeyException("Not a key object of this token.");
      }
      IAIKPKCS11PublicKey keyObject = (IAIKPKCS11PublicKey) publicKey;
      if (!Boolean.TRUE.equals(keyObject.getTemplate().getVerify().getBooleanValue())) {
        throw new InvalidKeyException("The key object may not verify (CKA_VERIFY not set).");
      }
      engine_.initVerify(keyObject.getKeyMaterial());
    }

    /**
     * Always refused here; IAIK's provider also signs with private key objects held on the token.
     */
    protected void engineInitSign(PrivateKey privateKey) throws InvalidKeyException {
      throw new InvalidKeyException("The emulated token holds no private keys.");
    }

    protected void engineUpdate(byte b) throws SignatureException {
      engine_.update(b);
    }

    protected void engineUpdate(byte[] b, int off, int len) throws SignatureException {
      engine_.update(b, off, len);
    }

    protected byte[] engineSign() throws SignatureException {
      throw new SignatureException("The emulated token holds no private keys.");
    }

    protected boolean engineVerify(byte[] sigBytes) throws SignatureException {
      return engine_.verify(sigBytes);
    }

    @SuppressWarnings("deprecation")
    protected void engineSetParameter(String param, Object value) {
      throw new InvalidParameterException("Not supported.");
    }

    @SuppressWarnings("deprecation")
    protected Object engineGetParameter(String param) {
      throw new InvalidParameterException("Not supported.");
    }
  }

  /**
   * Hashes on the token.
   */
  private static final class TokenMessageDigest extends MessageDigestSpi {

    private final MessageDigest engine_;

    TokenMessageDigest(MessageDigest engine) {
      engine_ = engine;
    }

    protected void engineUpdate(byte input) {
      engine_.update(input);
    }

    protected void engineUpdate(byte[] input, int offset, int len) {
      engine_.update(input, offset, len);
    }

    protected byte[] engineDigest() {
      return engine_.digest();
    }

    protected void engineReset() {
      engine_.reset();
    }
  }
}
