/*
 * Exercises the crypto module layer the way Configurator sets it up. A composite factory is
 * configured from a list of module configurations, and the module it hands out is asked for
 * hashes, normal and raw signature checks, and a streaming check. After each test the factory is
 * reset so no configuration leaks into the next one. The last test builds CompositeCryptoModule
 * directly to show that each request goes to the first child supporting the algorithm.
 */
package iaik.server.modules.crypto;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import iaik.logging.TransactionId;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CryptoModuleTest {

  private static final byte[] DATA = "The data to sign".getBytes(StandardCharsets.UTF_8);

  private static final TransactionId TID = new TransactionId("crypto-test");

  /** Configures the factory as Configurator.initCryptoModule does. */
  private static CryptoModule configure(CryptoModuleConfiguration... configurations) {
    // The varargs array becomes the list the composite configuration reports, in the order given.
    final List list = Arrays.asList(configurations);
    CryptoModuleFactory.configure(new CompositeCryptoModuleFactory(
        new CompositeCryptoModuleConfiguration() {
          public List getModuleConfigurations() {
            return list;
          }
        }));
    // The module is fetched after configure, so it reflects this configuration.
    return CryptoModuleFactory.getInstance(TID);
  }

  private static byte[] sign(String algorithm, PrivateKey key, byte[] data) throws Exception {
    Signature signature = Signature.getInstance(algorithm);
    signature.initSign(key);
    signature.update(data);
    return signature.sign();
  }

  private static KeyPair keyPair(String algorithm) throws Exception {
    return KeyPairGenerator.getInstance(algorithm).generateKeyPair();
  }

  /** Hashes, verifies good and changed signatures and a raw RSA signature through the module. */
  private static void hashAndVerify(CryptoModule module) throws Exception {
    // The module's hash must match the JDK's SHA-256 of the same bytes.
    byte[] expected = MessageDigest.getInstance("SHA-256").digest("abc".getBytes(StandardCharsets.US_ASCII));
    assertArrayEquals(expected, module.hash("abc".getBytes(StandardCharsets.US_ASCII), "SHA-256"));

    KeyPair rsa = keyPair("RSA");
    byte[] rsaSignature = sign("SHA256withRSA", rsa.getPrivate(), DATA);
    assertTrue(module.verifySignatureValue(DATA, rsaSignature, rsa.getPublic(), "SHA256withRSA"));
    // Flips one bit; the unchanged signature must then fail to verify rather than throw.
    byte[] changed = DATA.clone();
    changed[0] ^= 1;
    assertFalse(module.verifySignatureValue(changed, rsaSignature, rsa.getPublic(), "SHA256withRSA"));

    // Raw verification takes the DER DigestInfo with a NULL parameter, which is what SHA256withRSA
    // signs under PKCS#1 v1.5, together with the bare algorithm "RSA". The signature made over
    // DATA therefore verifies against it.
    byte[] digestInfo = new DigestInfo(new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256, DERNull.INSTANCE),
        MessageDigest.getInstance("SHA-256").digest(DATA)).getEncoded();
    assertTrue(module.verifyRawSignatureValue(digestInfo, rsaSignature, rsa.getPublic(), "RSA"));

    // The stream must be read to its end before verify is called, which isStreamAtEOF confirms.
    InputStreamVerifyEngine engine = module.getInputStreamVerifyEngine(
        new ByteArrayInputStream(DATA), rsa.getPublic(), "SHA256withRSA");
    InputStream in = engine.getInputStream();
    while (in.read() >= 0) {
      // read all
    }
    assertTrue(engine.isStreamAtEOF());
    assertTrue(engine.verify(rsaSignature));

    // ECDSA keys from the default EC generator go through the same good and changed checks.
    KeyPair ec = keyPair("EC");
    byte[] ecSignature = sign("SHA256withECDSA", ec.getPrivate(), DATA);
    assertTrue(module.verifySignatureValue(DATA, ecSignature, ec.getPublic(), "SHA256withECDSA"));
    assertFalse(module.verifySignatureValue(changed, ecSignature, ec.getPublic(), "SHA256withECDSA"));
  }

  @AfterEach
  void reset() {
    // Passing null clears the static factory configuration, so the next test starts unconfigured.
    CryptoModuleFactory.configure(null);
  }

  @Test
  void softwareModuleHashesAndVerifies() throws Exception {
    hashAndVerify(configure(new DefaultSoftwareCryptoModuleConfiguration(null)));
  }

  @Test
  void hardwareModuleHashesAndVerifiesOnTheEmulatedToken() throws Exception {
    // The hardware module is bound to the emulated token with the arguments exactly as given, and
    // it must list SHA256withRSA.
    CryptoModule module = configure(
        new DefaultHardwareCryptoModuleConfiguration("emulated-token", "0", "1234".toCharArray()));
    assertTrue(module.getSupportedSignatureAlgorithms().contains("SHA256withRSA"));
    hashAndVerify(module);
  }

  @Test
  void unknownAlgorithmsAreUnavailable() throws Exception {
    CryptoModule module = configure(new DefaultSoftwareCryptoModuleConfiguration(null));
    KeyPair rsa = keyPair("RSA");
    // Unknown hash and signature names raise AlgorithmUnavailableException instead of returning
    // false.
    assertThrows(AlgorithmUnavailableException.class, () -> module.hash(DATA, "SHA-999"));
    assertThrows(AlgorithmUnavailableException.class,
        () -> module.verifySignatureValue(DATA, new byte[1], rsa.getPublic(), "SHA999withRSA"));
    // Raw verification refuses the combined name SHA256withRSA, unlike the bare "RSA" that
    // succeeded earlier.
    assertThrows(AlgorithmUnavailableException.class,
        () -> module.verifyRawSignatureValue(DATA, new byte[1], rsa.getPublic(), "SHA256withRSA"));
    // A key of the wrong type is rejected.
    assertThrows(InvalidKeyException.class, () -> module.verifySignatureValue(DATA, new byte[1],
        keyPair("EC").getPublic(), "SHA256withRSA"));
  }

  @Test
  void compositeTakesTheFirstChildSupportingAnAlgorithm() throws Exception {
    // Null arguments are accepted here, since the child list is assigned directly afterwards.
    CompositeCryptoModule composite = new CompositeCryptoModule(null, TID,
        new DefaultCompositeCryptoModuleConfiguration(null));
    final Set onlySha256 = Collections.singleton("SHA-256");
    // Overrides only the hash list, narrowing the first child to SHA-256.
    CryptoModule first = new SoftwareCryptoModule(null, TID, null) {
      public Set getSupportedHashAlgorithms() {
        return onlySha256;
      }
    };
    CryptoModule second = new SoftwareCryptoModule(null, TID, null);
    // Writing the field directly skips building children from configurations; the list order is
    // the lookup order.
    composite.childCryptoModules_ = Arrays.asList(first, second);

    // The first child supports SHA-256, so it wins. SHA-1 falls through to the second child, the
    // union of both children is reported, and SHA-999 matches neither.
    assertSame(first, composite.getSupportingCryptoModuleForHash("SHA-256"));
    assertSame(second, composite.getSupportingCryptoModuleForHash("SHA-1"));
    assertTrue(composite.getSupportedHashAlgorithms().containsAll(new HashSet(Arrays.asList("SHA-1", "SHA-256"))));
    assertThrows(AlgorithmUnavailableException.class, () -> composite.hash(DATA, "SHA-999"));

    // Configured modules come before the default software module Configurator appends.
    CompositeCryptoModule configured = new CompositeCryptoModule(null, TID, () -> Arrays.asList(
        new DefaultHardwareCryptoModuleConfiguration(), new DefaultSoftwareCryptoModuleConfiguration(null)));
    // The hardware configuration is listed first, so it is picked for SHA256withRSA even though
    // the software module verifies that algorithm too.
    assertTrue(configured.getSupportingCryptoModuleForSignature("SHA256withRSA") instanceof HardwareCryptoModule);
  }
}
