/*
 * Checks the CMS verification module against SignedData made either by CMSTestSupport.sign or
 * directly with BouncyCastle. Every case follows the same order of calls. It gets a module from
 * the factory and calls init with the SignedData, the content for detached signatures, and a
 * profile. It then reads the content and calls verifySignature or verifyCAdESSignature, which
 * returns a list with one result per signer. The profile trusts exactly the current fixture
 * certificate, so re-running setUpSigner inside a test changes both the signer and the trust
 * anchor.
 */
package iaik.server.modules.cmsverify;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import iaik.pki.PKIProfile;
import iaik.server.cmspdfverify.BasicSignatureVerificationResult;
import iaik.server.modules.AdESFormVerificationResult;
import iaik.server.modules.SignatureVerificationProfile;
import iaik.server.modules.cmssign.CMSTestSupport;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.ess.OtherCertID;
import org.bouncycastle.asn1.ess.OtherSigningCertificate;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.DefaultSignedAttributeTableGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.junit.jupiter.api.Test;

class CMSSignatureVerificationTest extends CMSTestSupport {

  private static final byte[] CONTENT = "Content to be signed".getBytes(StandardCharsets.UTF_8);

  /**
   * The anonymous profile reads the certificate field each time it is asked, so it follows the
   * latest setUpSigner.
   */
  private CMSSignatureVerificationProfile profile(final String level) {
    return new CMSSignatureVerificationProfile() {
      public PKIProfile getCertificateValidationProfile() {
        return new PKIProfile(Collections.singleton(certificate));
      }

      public String getTargetLevel() {
        return level;
      }
    };
  }

  /**
   * Content is null for attached SignedData and a stream over the original bytes for detached
   * SignedData.
   */
  private CMSSignatureVerificationModule init(byte[] signedData, byte[] content, String level) throws Exception {
    CMSSignatureVerificationModule module = CMSSignatureVerificationModuleFactory.getInstance();
    module.init(new ByteArrayInputStream(signedData), content == null ? null : new ByteArrayInputStream(content),
        profile(level), TID);
    return module;
  }

  /**
   * Each SignedData here has one signer, so the list must hold exactly one result.
   */
  private static CMSSignatureVerificationResult single(List results) {
    assertEquals(1, results.size());
    return (CMSSignatureVerificationResult) results.get(0);
  }

  @Test
  void attachedAndDetachedSignaturesVerify() throws Exception {
    // Whole seconds only, so the time survives encoding and compares equal.
    Date signingTime = new Date((System.currentTimeMillis() / 1000) * 1000);
    List properties = Collections.singletonList(new SigningTime(signingTime));
    for (boolean detached : new boolean[] { false, true }) {
      byte[] signedData = sign(profile(detached, "SHA256withRSA"), properties, CONTENT);
      CMSSignatureVerificationModule module = init(signedData, detached ? CONTENT : null, SignatureVerificationProfile.LEVEL_B);
      // In both cases the module hands back the signed content, whether embedded or supplied.
      assertArrayEquals(CONTENT, module.getInputStream().readAllBytes());

      CMSSignatureVerificationResult result = single(module.verifySignature(new Date()));
      assertEquals(BasicSignatureVerificationResult.CODE_SIGNATURE_VALID, result.getSignatureCheckCode());
      assertEquals(certificate, result.getSignerCertificate());
      assertEquals(PKIProfile.TRUSTED, result.getCertificateValidationCode());
      // The SigningTime is found by its type among the signed properties, whatever else the list
      // holds.
      SigningTime time = (SigningTime) result.getSignedProperties().stream()
          .filter(p -> p instanceof SigningTime).findFirst().get();
      assertEquals(signingTime, time.getSigningTime());
    }
  }

  /** A SignedData made with BouncyCastle whose otherSigningCertificate attribute names the given certificate. */
  private byte[] signWithOtherSigningCertificate(X509Certificate named) throws Exception {
    // Reads back the key that setUpSigner stored under alias "key" with password "secret".
    KeyStore keyStore = KeyStore.getInstance("PKCS12");
    try (InputStream in = new FileInputStream(new File(dir, "signer.p12"))) {
      keyStore.load(in, "secret".toCharArray());
    }
    // The cert ID is the SHA-256 hash of the named certificate's DER encoding, with no issuer
    // serial.
    OtherCertID certID = new OtherCertID(new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256),
        MessageDigest.getInstance("SHA-256").digest(named.getEncoded()));
    AttributeTable attributes = new AttributeTable(new Attribute(PKCSObjectIdentifiers.id_aa_ets_otherSigCert,
        new DERSet(new OtherSigningCertificate(certID))));
    CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
    // The signed attributes carry the otherSigningCertificate attribute, while signing uses the
    // current key and certificate.
    generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
        .setSignedAttributeGenerator(new DefaultSignedAttributeTableGenerator(attributes))
        .build(new JcaContentSignerBuilder("SHA256withRSA").build(
            (PrivateKey) keyStore.getKey("key", "secret".toCharArray())), certificate));
    // The signer certificate is included, and the content is embedded (true).
    generator.addCertificate(new JcaX509CertificateHolder(certificate));
    return generator.generate(new CMSProcessableByteArray(CONTENT), true).getEncoded();
  }

  @Test
  void otherSigningCertificateMustNameTheSigner() throws Exception {
    // The attribute names the signer's own certificate, so the signature is valid.
    assertEquals(BasicSignatureVerificationResult.CODE_SIGNATURE_VALID, single(init(
        signWithOtherSigningCertificate(certificate), null, SignatureVerificationProfile.LEVEL_B)
        .verifySignature(new Date())).getSignatureCheckCode());

    // a new signer, whose attribute names the first signer's certificate
    X509Certificate other = certificate;
    setUpSigner();
    // Signed with the new key but naming the old certificate, the otherwise correct signature is
    // reported invalid.
    assertEquals(BasicSignatureVerificationResult.CODE_SIGNATURE_INVALID, single(init(
        signWithOtherSigningCertificate(other), null, SignatureVerificationProfile.LEVEL_B)
        .verifySignature(new Date())).getSignatureCheckCode());
  }

  @Test
  void changedContentIsInvalid() throws Exception {
    byte[] signedData = sign(profile(true, "SHA256withRSA"), null, CONTENT);
    // Flipping the lowest bit of the first byte ("C" becomes "B") is enough to make the detached
    // signature fail.
    byte[] changed = CONTENT.clone();
    changed[0] ^= 1;
    CMSSignatureVerificationResult result = single(init(signedData, changed, SignatureVerificationProfile.LEVEL_B)
        .verifySignature(new Date()));
    assertEquals(BasicSignatureVerificationResult.CODE_SIGNATURE_INVALID, result.getSignatureCheckCode());
  }

  @Test
  void cadesFormIsValidAtBaselineBOnly() throws Exception {
    // No properties are given, so no signing time is included.
    byte[] signedData = sign(profile(false, "SHA256withRSA"), null, CONTENT);
    CMSSignatureVerificationResultImplementation b = (CMSSignatureVerificationResultImplementation)
        single(init(signedData, null, SignatureVerificationProfile.LEVEL_B).verifyCAdESSignature(new Date()));
    assertEquals(AdESFormVerificationResult.CODE_VALID, b.getFormVerificationResult().getResultCode());
    assertTrue(b.getFormVerificationResult().getValidForm().contains("CAdES-B-B"), b.getFormVerificationResult().getValidForm());

    CMSSignatureVerificationResultImplementation t = (CMSSignatureVerificationResultImplementation)
        single(init(signedData, null, SignatureVerificationProfile.LEVEL_T).verifyCAdESSignature(new Date()));
    assertEquals(AdESFormVerificationResult.CODE_INCOMPLETE, t.getFormVerificationResult().getResultCode());
  }

  @Test
  void unusableInputIsRefused() {
    CMSSignatureVerificationModule module = CMSSignatureVerificationModuleFactory.getInstance();
    // Asking for the input stream before init throws InitException.
    assertThrows(InitException.class, () -> module.getInputStream());
    // Plain content is not SignedData, so init itself fails with a parsing exception.
    assertThrows(CMSSignatureParsingException.class, () -> init(CONTENT, null, SignatureVerificationProfile.LEVEL_B));
  }
}
