/*
 * Before each test, a fresh key pair, certificate and PKCS#12 file replace the previous ones, and
 * the library is reconfigured with them. Subclasses read the certificate field and dir afterwards.
 * profile reads the key IDs that are configured at the moment it is called, so it must run after
 * set-up. sign then pushes the content through the stream of the signature that the module
 * returns.
 */
package iaik.server.modules.cmssign;

import iaik.logging.TransactionId;
import iaik.pki.PKIConfiguration;
import iaik.server.ConfigurationData;
import iaik.server.Configurator;
import iaik.server.modules.keys.DefaultSoftwareKeyModuleConfiguration;
import iaik.server.modules.keys.KeyEntryID;
import iaik.server.modules.keys.KeyModuleFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Test set-up shared by the CMS and PDF tests: a PKCS#12 key store made here, configured through
 * {@link Configurator#init}, and a signature made through the CMS signature creation module.
 */
public abstract class CMSTestSupport {

  /**
   * One transaction id serves every factory call made from here and from subclasses.
   */
  public static final TransactionId TID = new TransactionId("cms-test");

  /**
   * One hour in milliseconds; subclasses also use it to place signing times relative to the
   * certificate's validity.
   */
  public static final long HOUR = 3600000L;

  /**
   * A fresh directory per test, so signer.p12 from one test never reaches the next.
   */
  @TempDir
  protected File dir;

  /** The signer certificate. */
  protected X509Certificate certificate;

  /**
   * Writes a self-signed RSA certificate valid from an hour ago for a day with its key to a
   * PKCS#12 file in dir and configures the library with it.
   */
  @BeforeEach
  protected void setUpSigner() throws Exception {
    // The generator runs with its default key size.
    KeyPair keyPair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
    X500Name subject = new X500Name("CN=CMS Signer");
    long now = System.currentTimeMillis();
    // The current time in milliseconds doubles as serial number, so certificates from successive
    // set-ups differ in serial as well.
    certificate = new JcaX509CertificateConverter().getCertificate(
        new JcaX509v3CertificateBuilder(subject, BigInteger.valueOf(now), new Date(now - HOUR),
            new Date(now + 24 * HOUR), subject, keyPair.getPublic())
            .build(new JcaContentSignerBuilder("SHA256withRSA").build(keyPair.getPrivate())));
    KeyStore keyStore = KeyStore.getInstance("PKCS12");
    keyStore.load(null, null);
    // Alias "key" and password "secret" are also what CMSSignatureVerificationTest uses to read
    // the key back from signer.p12.
    keyStore.setKeyEntry("key", keyPair.getPrivate(), "secret".toCharArray(), new Certificate[] { certificate });
    File file = new File(dir, "signer.p12");
    try (OutputStream out = new FileOutputStream(file)) {
      keyStore.store(out, "secret".toCharArray());
    }
    Map properties = new HashMap();
    properties.put(DefaultSoftwareKeyModuleConfiguration.KEY_STORE_FILE_PROPERTY, file.getPath());
    properties.put(DefaultSoftwareKeyModuleConfiguration.KEY_STORE_PASSWORD_PROPERTY, "secret");
    // Module id "cms" names the single key module.
    properties.put(DefaultSoftwareKeyModuleConfiguration.MODULE_ID_PROPERTY, "cms");
    final List keyModules = Collections.singletonList(new DefaultSoftwareKeyModuleConfiguration(properties));
    // Each call replaces the global configuration, so a second setUpSigner within one test
    // switches signing to the new key.
    Configurator.init(new ConfigurationData() {
      public Properties getLoggerConfig() {
        return null;
      }

      public PKIConfiguration getPKIConfiguration() {
        // An empty PKI configuration, with no trust profiles set up here.
        return new PKIConfiguration();
      }

      public List getCryptoModuleConfigurations() {
        return Collections.EMPTY_LIST;
      }

      public List getKeyModuleConfigurations() {
        return keyModules;
      }
    }, TID);
  }

  /**
   * A profile with all configured keys and the given algorithm for each.
   */
  public static CMSSignatureCreationProfile profile(final boolean detached, final String algorithm) {
    // Reads the key IDs when the profile is made, so a profile made before a later setUpSigner
    // keeps the old set.
    final Set keys = KeyModuleFactory.getInstance(TID).getPrivateKeyEntryIDs();
    return new CMSSignatureCreationProfile() {
      public Set getKeySet() {
        return keys;
      }

      // The key ID is ignored, and every key gets the same algorithm name.
      public String getSignatureAlgorithmName(KeyEntryID keyEntryID) {
        return algorithm;
      }

      public List getSignedProperties() {
        return null;
      }

      public boolean isDetached() {
        return detached;
      }

      public String getMimeType() {
        return "text/plain";
      }
    };
  }

  /**
   * Signs the content through the CMS signature creation module and returns the SignedData.
   */
  public static byte[] sign(CMSSignatureCreationProfile profile, List properties, byte[] content) throws Exception {
    // The SignedData goes to the stream given to getOutputStream, and the content is written
    // through the stream that call returns.
    CMSSignature signature = CMSSignatureCreationModuleFactory.getInstance().createSignature(profile, properties, TID);
    ByteArrayOutputStream signedData = new ByteArrayOutputStream();
    try (OutputStream out = signature.getOutputStream(signedData)) {
      out.write(content);
    }
    // The bytes are taken only after the try block has closed the stream.
    return signedData.toByteArray();
  }
}
