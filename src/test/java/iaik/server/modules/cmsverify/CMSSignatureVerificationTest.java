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
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

class CMSSignatureVerificationTest extends CMSTestSupport {

  private static final byte[] CONTENT = "Content to be signed".getBytes(StandardCharsets.UTF_8);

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

  private CMSSignatureVerificationModule init(byte[] signedData, byte[] content, String level) throws Exception {
    CMSSignatureVerificationModule module = CMSSignatureVerificationModuleFactory.getInstance();
    module.init(new ByteArrayInputStream(signedData), content == null ? null : new ByteArrayInputStream(content),
        profile(level), TID);
    return module;
  }

  private static CMSSignatureVerificationResult single(List results) {
    assertEquals(1, results.size());
    return (CMSSignatureVerificationResult) results.get(0);
  }

  @Test
  void attachedAndDetachedSignaturesVerify() throws Exception {
    Date signingTime = new Date((System.currentTimeMillis() / 1000) * 1000);
    List properties = Collections.singletonList(new SigningTime(signingTime));
    for (boolean detached : new boolean[] { false, true }) {
      byte[] signedData = sign(profile(detached, "SHA256withRSA"), properties, CONTENT);
      CMSSignatureVerificationModule module = init(signedData, detached ? CONTENT : null, SignatureVerificationProfile.LEVEL_B);
      assertArrayEquals(CONTENT, module.getInputStream().readAllBytes());

      CMSSignatureVerificationResult result = single(module.verifySignature(new Date()));
      assertEquals(BasicSignatureVerificationResult.CODE_SIGNATURE_VALID, result.getSignatureCheckCode());
      assertEquals(certificate, result.getSignerCertificate());
      assertEquals(PKIProfile.TRUSTED, result.getCertificateValidationCode());
      SigningTime time = (SigningTime) result.getSignedProperties().stream()
          .filter(p -> p instanceof SigningTime).findFirst().get();
      assertEquals(signingTime, time.getSigningTime());
    }
  }

  @Test
  void changedContentIsInvalid() throws Exception {
    byte[] signedData = sign(profile(true, "SHA256withRSA"), null, CONTENT);
    byte[] changed = CONTENT.clone();
    changed[0] ^= 1;
    CMSSignatureVerificationResult result = single(init(signedData, changed, SignatureVerificationProfile.LEVEL_B)
        .verifySignature(new Date()));
    assertEquals(BasicSignatureVerificationResult.CODE_SIGNATURE_INVALID, result.getSignatureCheckCode());
  }

  @Test
  void cadesFormIsValidAtBaselineBOnly() throws Exception {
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
    assertThrows(InitException.class, () -> module.getInputStream());
    assertThrows(CMSSignatureParsingException.class, () -> init(CONTENT, null, SignatureVerificationProfile.LEVEL_B));
  }
}
