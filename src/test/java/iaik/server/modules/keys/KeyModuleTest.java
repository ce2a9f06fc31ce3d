/*
 * Exercises the key module layer from key store file to signature. Each test writes self-signed
 * PKCS#12 key stores into a temporary directory and builds software key module configurations that
 * point at them. It then installs a composite factory over those configurations the way the
 * configurator does, and takes the module from the factory. Signatures the module makes are
 * checked with the JDK Signature API against the certificate's public key. The factory is static
 * shared state, so it is cleared after every test. A key store must already be on disk when
 * configure runs, because opening it with a wrong password already fails there.
 */
package iaik.server.modules.keys;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import iaik.logging.TransactionId;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KeyModuleTest {

  /**
   * Every signature in these tests covers exactly these bytes, and verifies() feeds the same
   * bytes, so a value made over anything else fails verification.
   */
  private static final byte[] DATA = "The data to sign".getBytes(StandardCharsets.UTF_8);

  /**
   * Shared transaction id handed to the factory on every getInstance call.
   */
  private static final TransactionId TID = new TransactionId("keys-test");

  /**
   * JUnit supplies a fresh directory for each test. keyStore and configuration both derive the
   * file as name + ".p12" in it, so a test must call them with the same name.
   */
  @TempDir
  File dir;

  /** A self-signed certificate and its key, written to a PKCS#12 file; returns the certificate. */
  private X509Certificate keyStore(String name, String keyAlgorithm, String signatureAlgorithm)
      throws Exception {
    // The provider's default key size is used; the algorithm is a parameter so the same helper
    // makes both RSA and EC keys.
    KeyPair keyPair = KeyPairGenerator.getInstance(keyAlgorithm).generateKeyPair();
    X500Name subject = new X500Name("CN=" + name);
    // The current millisecond serves as the serial number. The validity starts 60000 ms (one
    // minute) back and ends 3600000 ms (one hour) ahead, so the certificate is already valid when
    // checked at the present time.
    long now = System.currentTimeMillis();
    X509Certificate certificate = new JcaX509CertificateConverter().getCertificate(
        new JcaX509v3CertificateBuilder(subject, BigInteger.valueOf(now), new Date(now - 60000),
            new Date(now + 3600000), subject, keyPair.getPublic())
            .build(new JcaContentSignerBuilder(signatureAlgorithm).build(keyPair.getPrivate())));
    // load(null, null) initializes an empty in-memory store; setKeyEntry on an unloaded KeyStore
    // throws.
    KeyStore keyStore = KeyStore.getInstance("PKCS12");
    keyStore.load(null, null);
    // The entry password and the file password are both "secret", which is what configuration()
    // must pass for the store to open.
    keyStore.setKeyEntry("key", keyPair.getPrivate(), "secret".toCharArray(),
        new Certificate[] { certificate });
    try (OutputStream out = new FileOutputStream(new File(dir, name + ".p12"))) {
      keyStore.store(out, "secret".toCharArray());
    }
    return certificate;
  }

  /**
   * The module id is set to the same name as the file, and it is the first argument of the
   * KeyEntryIDImplementation values the tests compare against.
   */
  private SoftwareKeyModuleConfiguration configuration(String name, String password) {
    Map properties = new HashMap();
    properties.put(DefaultSoftwareKeyModuleConfiguration.KEY_STORE_FILE_PROPERTY,
        new File(dir, name + ".p12").getPath());
    properties.put(DefaultSoftwareKeyModuleConfiguration.KEY_STORE_PASSWORD_PROPERTY, password);
    properties.put(DefaultSoftwareKeyModuleConfiguration.MODULE_ID_PROPERTY, name);
    return new DefaultSoftwareKeyModuleConfiguration(properties);
  }

  /** Configures the factory as Configurator.initKeyModule does. */
  private static KeyModule configure(final List configurations) {
    // An empty list yields a null composite configuration, and the empty-list test expects the
    // factory then to hand out a NullKeyModule.
    KeyModuleFactory.configure(new CompositeKeyModuleFactory(configurations.isEmpty() ? null
        : new CompositeKeyModuleConfiguration() {
          public String getModuleID() {
            return "ConfiguredCompositeModule";
          }

          public List getModuleConfigurations() {
            return configurations;
          }
        }));
    // A key store that cannot be opened surfaces as ConfigurationException from this helper, as
    // the wrong-password case asserts.
    return KeyModuleFactory.getInstance(TID);
  }

  private static boolean verifies(X509Certificate certificate, String algorithm, byte[] signatureValue)
      throws Exception {
    // Verification always runs over DATA with the given JCA algorithm name, so the result is true
    // only when the value was made over those exact bytes with the certificate's private key.
    Signature signature = Signature.getInstance(algorithm);
    signature.initVerify(certificate.getPublicKey());
    signature.update(DATA);
    return signature.verify(signatureValue);
  }

  @AfterEach
  void reset() {
    // KeyModuleFactory keeps its factory statically; resetting it to null stops one test's key
    // stores from leaking into the next.
    KeyModuleFactory.configure(null);
  }

  @Test
  void softwareModuleSignsWithItsPkcs12Key() throws Exception {
    X509Certificate certificate = keyStore("rsa", "RSA", "SHA256withRSA");
    KeyModule module = configure(Arrays.asList(configuration("rsa", "secret")));

    // One key store with one entry gives exactly one key entry ID.
    Set keyIDs = module.getPrivateKeyEntryIDs();
    assertEquals(1, keyIDs.size());
    // The selector receives each entry's certificate chain with the leaf at index 0; here it picks
    // the entry whose subject is CN=rsa.
    KeyEntryID keyID = module.selectPrivateKeyEntryID(keyIDs,
        chain -> ((X509Certificate) chain.get(0)).getSubjectX500Principal().getName().equals("CN=rsa"));
    // Equality covers the module id and the certificate, so an ID built by hand from both refers
    // to the same entry.
    assertEquals(new KeyEntryIDImplementation("rsa", certificate), keyID);
    assertEquals(certificate, module.getPrivateKeyEntry(keyID).getCertificateChain().get(0));
    // Raw algorithm names such as "RSA" are listed apart from full names like SHA256withRSA.
    assertTrue(module.getSupportedRawSignatureAlgorithms(keyID).contains("RSA"));

    // The module hashes and pads internally for a full algorithm name, so an ordinary JCA verifier
    // accepts the value.
    byte[] signatureValue = module.createSignatureValue(DATA, keyID, "SHA256withRSA");
    assertTrue(verifies(certificate, "SHA256withRSA", signatureValue));

    // Raw RSA over an encoded DigestInfo gives the same PKCS#1 v1.5 signature.
    byte[] digestInfo = new DigestInfo(new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256,
        DERNull.INSTANCE), MessageDigest.getInstance("SHA-256").digest(DATA)).getEncoded();
    // The raw operation signs the given bytes as they are, so the caller supplies the hash already
    // wrapped in its DigestInfo; only then does the value check as SHA256withRSA.
    assertTrue(verifies(certificate, "SHA256withRSA",
        module.createRawSignatureValue(digestInfo, keyID, "RSA")));
  }

  @Test
  void selectionAndKeyStoreErrors() throws Exception {
    X509Certificate certificate = keyStore("rsa", "RSA", "SHA256withRSA");
    // This second key store is written but never configured, so its certificate yields an ID the
    // module does not hold.
    X509Certificate other = keyStore("other", "RSA", "SHA256withRSA");
    KeyModule module = configure(Arrays.asList(configuration("rsa", "secret")));
    Set keyIDs = module.getPrivateKeyEntryIDs();

    // A selector that rejects every chain leaves no candidate, which is reported as unavailable
    // rather than as an empty result.
    assertThrows(UnavailableKeyException.class,
        () -> module.selectPrivateKeyEntryID(keyIDs, chain -> false));
    // The module id matches but the certificate belongs to a key the module does not hold, which
    // gives UnknownKeyException.
    KeyEntryID unknown = new KeyEntryIDImplementation("rsa", other);
    assertThrows(UnknownKeyException.class,
        () -> module.createSignatureValue(DATA, unknown, "SHA256withRSA"));
    KeyEntryID keyID = (KeyEntryID) keyIDs.iterator().next();
    // An algorithm name that no provider knows is reported as AlgorithmUnavailableException.
    assertThrows(AlgorithmUnavailableException.class,
        () -> module.createSignatureValue(DATA, keyID, "SHA999withRSA"));
    // An RSA key never offers ECDSA algorithms.
    assertFalse(module.getSupportedSignatureAlgorithms(keyID).contains("SHA256withECDSA"));

    // The file was stored with "secret", so "wrong" cannot open it.
    assertThrows(ConfigurationException.class,
        () -> configure(Arrays.asList(configuration("rsa", "wrong"))));
  }

  @Test
  void compositeRoutesEachKeyToItsModule() throws Exception {
    X509Certificate rsa = keyStore("rsa", "RSA", "SHA256withRSA");
    X509Certificate ec = keyStore("ec", "EC", "SHA256withECDSA");
    // The composite module merges the IDs of both software modules, one entry each.
    KeyModule module = configure(Arrays.asList(configuration("rsa", "secret"), configuration("ec", "secret")));
    assertEquals(2, module.getPrivateKeyEntryIDs().size());

    // These IDs carry each module's id, which is how the composite routes a signing request to the
    // module that owns the key.
    KeyEntryID rsaID = new KeyEntryIDImplementation("rsa", rsa);
    KeyEntryID ecID = new KeyEntryIDImplementation("ec", ec);
    byte[] rsaSignature = module.createSignatureValue(DATA, rsaID, "SHA256withRSA");
    byte[] ecSignature = module.createSignatureValue(DATA, ecID, "SHA256withECDSA");
    assertTrue(verifies(rsa, "SHA256withRSA", rsaSignature));
    assertTrue(verifies(ec, "SHA256withECDSA", ecSignature));
    assertTrue(module.getSupportedSignatureAlgorithms(ecID).contains("SHA256withECDSA"));
    // Supported algorithms are reported for the key's own type only, so an EC key does not list
    // RSA.
    assertFalse(module.getSupportedSignatureAlgorithms(ecID).contains("SHA256withRSA"));
  }

  @Test
  void noConfiguredModuleGivesTheNullModule() throws Exception {
    // The empty list makes configure pass a null composite configuration.
    KeyModule module = configure(Arrays.asList());
    assertTrue(module instanceof NullKeyModule);
    assertTrue(module.getPrivateKeyEntryIDs().isEmpty());
    // With no keys, selection fails even when the selector accepts every chain.
    assertThrows(UnavailableKeyException.class,
        () -> module.selectPrivateKeyEntryID(module.getPrivateKeyEntryIDs(), chain -> true));
  }
}
