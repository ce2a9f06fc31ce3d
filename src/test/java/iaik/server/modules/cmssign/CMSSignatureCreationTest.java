/*
 * Creates CMS SignedData through the module factory via CMSTestSupport.sign and checks it with
 * BouncyCastle. Attached output must carry the content and the requested signing time, while
 * detached output verifies only once the content is supplied again. Rejected requests are told
 * apart by the suffix of the exception's unique identifier.
 */
package iaik.server.modules.cmssign;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import iaik.server.modules.cmsverify.SigningTime;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.junit.jupiter.api.Test;

class CMSSignatureCreationTest extends CMSTestSupport {

  private static final byte[] CONTENT = "Content to be signed".getBytes(StandardCharsets.UTF_8);

  /**
   * Only the first signer is checked, and it must verify against the certificate made by
   * setUpSigner.
   */
  private SignerInformation verifiedSigner(CMSSignedData signedData) throws Exception {
    SignerInformation signer = signedData.getSignerInfos().getSigners().iterator().next();
    assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(certificate)));
    return signer;
  }

  @Test
  void attachedAndDetachedSignedDataVerifyWithBouncyCastle() throws Exception {
    // Milliseconds are cut off so that the time read back from the signingTime attribute can
    // compare equal.
    Date signingTime = new Date((System.currentTimeMillis() / 1000) * 1000);
    List properties = Collections.singletonList(new SigningTime(signingTime));

    CMSSignedData attached = new CMSSignedData(
        sign(profile(false, "SHA256withRSA"), properties, CONTENT));
    assertArrayEquals(CONTENT, (byte[]) attached.getSignedContent().getContent());
    SignerInformation signer = verifiedSigner(attached);
    assertEquals(signingTime, Time.getInstance(
        signer.getSignedAttributes().get(CMSAttributes.signingTime).getAttrValues().getObjectAt(0)).getDate());

    // Detached, signed with SHA-512, and with no properties at all.
    byte[] detached = sign(profile(true, "SHA512withRSA"), null, CONTENT);
    assertNull(new CMSSignedData(detached).getSignedContent());
    // The content is passed beside the SignedData so the detached signature can verify.
    verifiedSigner(new CMSSignedData(new CMSProcessableByteArray(CONTENT), detached));
  }

  /**
   * Only createSignature is called, so a refusal must come from that call, before any output
   * stream is opened.
   */
  private static void assertRefused(String suffix, CMSSignatureCreationProfile profile, List properties) {
    CMSSignatureCreationException e = assertThrows(CMSSignatureCreationException.class, () ->
        CMSSignatureCreationModuleFactory.getInstance().createSignature(profile, properties, TID));
    assertTrue(e.getUniqueIdentifier().endsWith(suffix), e.getUniqueIdentifier());
  }

  @Test
  void refusedRequestsGiveCreationException() {
    // The signer certificate becomes valid one HOUR before setUpSigner ran, so a signing time two
    // hours back lies about an hour before that.
    CMSSignatureCreationProfile profile = profile(false, "SHA256withRSA");
    // only a SigningTime may be given
    assertRefused(":4", profile, Arrays.asList("not a signing time"));
    // unknown signature algorithm
    assertRefused(":7", profile(false, "SHA256withFOO"), null);
    // the certificate is not yet valid at the signing time
    assertRefused(":12", profile, Collections.singletonList(new SigningTime(new Date(System.currentTimeMillis() - 2 * HOUR))));
  }
}
