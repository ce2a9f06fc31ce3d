/*
 * Drives Configurator.init end to end. A self-signed RSA certificate and its key are written to a
 * PKCS#12 file, and the certificate also to a separate DER file, then both are handed over through
 * a ConfigurationData. The factories are then queried for the crypto module, the key module and
 * the trust profile that the call set up. Because init configures static factories, each test
 * calls it again before reading them rather than relying on earlier state. The key material is
 * made once for the whole class.
 */
package iaik.server;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import iaik.logging.TransactionId;
import iaik.pki.PKIConfiguration;
import iaik.pki.PKIFactory;
import iaik.pki.PKIProfile;
import iaik.server.modules.crypto.CryptoModule;
import iaik.server.modules.crypto.CryptoModuleFactory;
import iaik.server.modules.keys.DefaultSoftwareKeyModuleConfiguration;
import iaik.server.modules.keys.KeyEntryID;
import iaik.server.modules.keys.KeyModule;
import iaik.server.modules.keys.KeyModuleFactory;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfiguratorTest {

  private static final TransactionId TID = new TransactionId("configurator-test");

  @TempDir
  static Path dir;

  static X509Certificate cert;
  static Path keyStore;
  static Path trustAnchor;

  /**
   * The certificate is valid from one hour (3600000 ms) before now to one day (86400000 ms) after,
   * and serves as both signer certificate and trust anchor.
   */
  @BeforeAll
  static void makeKeyStore() throws Exception {
    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
    generator.initialize(2048);
    KeyPair keyPair = generator.generateKeyPair();
    X500Name name = new X500Name("CN=Configurator Test");
    long now = System.currentTimeMillis();
    cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name,
        BigInteger.ONE, new Date(now - 3600000L), new Date(now + 86400000L), name,
        keyPair.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA")
        .build(keyPair.getPrivate())));
    KeyStore ks = KeyStore.getInstance("PKCS12");
    // Loading with null creates an empty store to fill.
    ks.load(null, null);
    // The entry password equals the store password "pass", which is the only password handed to
    // the key module.
    ks.setKeyEntry("signer", keyPair.getPrivate(), "pass".toCharArray(), new Certificate[] {cert});
    keyStore = dir.resolve("keys.p12");
    try (OutputStream out = new FileOutputStream(keyStore.toFile())) {
      ks.store(out, "pass".toCharArray());
    }
    trustAnchor = dir.resolve("anchor.cer");
    // The anchor file holds the same certificate as raw DER bytes.
    Files.write(trustAnchor, cert.getEncoded());
  }

  /** Configuration data as a caller builds it. */
  static ConfigurationData data(String trustAnchorLocation, List keyModules) {
    // One trust profile, named "test", anchored at the given location; the profile is later looked
    // up by that name.
    PKIConfiguration pki = new PKIConfiguration();
    pki.addTrustProfile("test", trustAnchorLocation);
    return new ConfigurationData() {
      // No logger configuration and no crypto module configurations are given, yet the crypto
      // factory still answers hash and verify requests in the first test.
      public Properties getLoggerConfig() {
        return null;
      }

      public PKIConfiguration getPKIConfiguration() {
        return pki;
      }

      public List getCryptoModuleConfigurations() {
        return Collections.EMPTY_LIST;
      }

      public List getKeyModuleConfigurations() {
        return keyModules;
      }
    };
  }

  @Test
  void initHandsOutConfiguredModules() throws Exception {
    Map properties = new HashMap();
    properties.put(DefaultSoftwareKeyModuleConfiguration.KEY_STORE_FILE_PROPERTY, keyStore.toString());
    properties.put(DefaultSoftwareKeyModuleConfiguration.KEY_STORE_PASSWORD_PROPERTY, "pass");
    Configurator.init(data(trustAnchor.toString(),
        Collections.singletonList(new DefaultSoftwareKeyModuleConfiguration(properties))), TID);

    CryptoModule crypto = CryptoModuleFactory.getInstance(TID);
    byte[] data = "some data".getBytes("UTF-8");
    assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(data), crypto.hash(data, "SHA-256"));

    KeyModule keys = KeyModuleFactory.getInstance(TID);
    // The key store has one entry, so exactly one key ID is listed.
    assertEquals(1, keys.getPrivateKeyEntryIDs().size());
    KeyEntryID id = (KeyEntryID) keys.getPrivateKeyEntryIDs().iterator().next();
    byte[] signature = keys.createSignatureValue(data, id, "SHA256withRSA");
    // Verifying with the certificate's public key shows that the key module signed with the key
    // from the PKCS#12 file.
    assertTrue(crypto.verifySignatureValue(data, signature, cert.getPublicKey(), "SHA256withRSA"));

    // The configured trust profile trusts the key store's certificate.
    assertEquals(PKIProfile.TRUSTED, PKIFactory.getInstance().getPKIProfile("test")
        .validateCertificate(Collections.singletonList(cert), new Date()));
  }

  @Test
  void configurationErrors() throws Exception {
    // A null ConfigurationData is not caught and surfaces as a NullPointerException.
    assertThrows(NullPointerException.class, () -> Configurator.init(null, TID));

    // Three arbitrary bytes are not a certificate, so the trust profile cannot be set up from
    // them.
    Path notACertificate = Files.write(dir.resolve("broken.cer"), new byte[] {1, 2, 3});
    ConfigurationException e = assertThrows(ConfigurationException.class,
        () -> Configurator.init(data(notACertificate.toString(), Collections.EMPTY_LIST), TID));
    // This error is told apart by the ":2" suffix of its unique identifier.
    assertTrue(e.getUniqueIdentifier().endsWith(":2"), e.getUniqueIdentifier());

    // An empty key module list still succeeds; the factory then supplies a module of class
    // NullKeyModule that holds no keys.
    Configurator.init(data(trustAnchor.toString(), Collections.EMPTY_LIST), TID);
    KeyModule nullModule = KeyModuleFactory.getInstance(TID);
    assertEquals("NullKeyModule", nullModule.getClass().getSimpleName());
    assertTrue(nullModule.getPrivateKeyEntryIDs().isEmpty());
  }
}
