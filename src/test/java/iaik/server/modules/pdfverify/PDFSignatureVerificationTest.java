/*
 * Tests the PDF signature verification module against documents made with PDFBox. A one-page PDF
 * is signed by an incremental save carrying a detached CAdES signature whose CMS value comes from
 * the support class's sign(). That PDF is then read into a freshly initialized module whose PKI
 * profile trusts only the support class's certificate. The cases are a valid signature, a flipped
 * byte, an appended incremental update, an unsigned file, non-PDF bytes and use without init.
 */
package iaik.server.modules.pdfverify;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import iaik.pki.PKIProfile;
import iaik.server.cmspdfverify.BasicSignatureVerificationResult;
import iaik.server.modules.AdESFormVerificationResult;
import iaik.server.modules.SignatureVerificationProfile;
import iaik.server.modules.cmssign.CMSTestSupport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.junit.jupiter.api.Test;

/**
 * The CMS signing key, its certificate, the transaction id and the sign and profile helpers come
 * from CMSTestSupport.
 */
class PDFSignatureVerificationTest extends CMSTestSupport {

  /**
   * A one-page PDF, signed with a detached CMS signature from the CMS signature creation module.
   */
  private static byte[] pdf(boolean signed) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // The first save writes the plain document. The signing pass reloads those bytes, because an
    // incremental save appends its revision after a loaded original.
    try (PDDocument doc = new PDDocument()) {
      doc.addPage(new PDPage());
      doc.save(out);
    }
    if (!signed)
      return out.toByteArray();
    try (PDDocument doc = Loader.loadPDF(out.toByteArray())) {
      PDSignature signature = new PDSignature();
      signature.setFilter(PDSignature.FILTER_ADOBE_PPKLITE);
      signature.setSubFilter(PDSignature.SUBFILTER_ETSI_CADES_DETACHED);
      // PDFBox passes the byte-range content to this callback and embeds the returned CMS bytes in
      // the signature contents. Checked exceptions are wrapped in IOException, the only one the
      // callback may throw.
      doc.addSignature(signature, content -> {
        try {
          return sign(profile(true, "SHA256withRSA"), null, content.readAllBytes());
        } catch (Exception e) {
          throw new IOException(e);
        }
      });
      // The buffer still holds the unsigned copy; after reset it receives the signed output of
      // saveIncremental.
      out.reset();
      doc.saveIncremental(out);
    }
    return out.toByteArray();
  }

  private PDFSignatureVerificationModule init(byte[] pdf, final String level) throws Exception {
    // The trust profile holds just the signing certificate, so that certificate is accepted as
    // trusted.
    PDFSignatureVerificationProfileImplementation profile = new PDFSignatureVerificationProfileImplementation(
        new PKIProfile(Collections.singleton(certificate)));
    profile.setTargetLevel(level);
    // Each call takes a new module from the factory and initializes it with the PDF bytes, the
    // profile and the transaction id.
    PDFSignatureVerificationModule module = PDFSignatureVerificationModuleFactory.getInstance();
    module.init(new ByteArrayInputStream(pdf), profile, TID);
    return module;
  }

  private PDFSignatureVerificationResult verify(byte[] pdf) throws Exception {
    // Verification at the current time; each test document holds exactly one signature, so the
    // single result is returned.
    List results = init(pdf, SignatureVerificationProfile.LEVEL_B).verifySignature(new Date());
    assertEquals(1, results.size());
    return (PDFSignatureVerificationResult) results.get(0);
  }

  @Test
  void signedPdfVerifiesAndIsValidPAdESBaselineB() throws Exception {
    byte[] pdf = pdf(true);
    PDFSignatureVerificationResult result = verify(pdf);
    assertEquals(BasicSignatureVerificationResult.CODE_SIGNATURE_VALID, result.getSignatureCheckCode());
    assertEquals(certificate, result.getSignerCertificate());
    assertEquals(PKIProfile.TRUSTED, result.getCertificateValidationCode());
    // The range is [start1, length1, start2, length2]. Starting at 0 and ending at the file's
    // length means only the gap holding the signature contents is left out.
    int[] range = result.getByteRange();
    assertEquals(0, range[0]);
    assertEquals(pdf.length, range[2] + range[3]);
    assertTrue(result.byteRangeCoversWholeDocument());

    PDFSignatureVerificationModule module = init(pdf, SignatureVerificationProfile.LEVEL_B);
    List results = module.verifyPAdESSignature(new Date());
    // The results are still read after closeModule.
    module.closeModule();
    assertEquals(1, results.size());
    ExtendedPDFSignatureVerificationResult pades = (ExtendedPDFSignatureVerificationResult) results.get(0);
    assertEquals(AdESFormVerificationResult.CODE_VALID, pades.getFormVerificationResult().getResultCode());
    assertTrue(pades.getFormVerificationResult().getValidForm().contains("PAdES-B-B"));
    assertTrue(pades.byteRangeCoversWholeDocument());
  }

  @Test
  void changedByteIsInvalidAndAppendedUpdateIsNotCovered() throws Exception {
    byte[] pdf = pdf(true);
    byte[] changed = pdf.clone();
    changed[10] ^= 1; // in the binary comment after the header, inside the signed range
    assertEquals(BasicSignatureVerificationResult.CODE_SIGNATURE_INVALID, verify(changed).getSignatureCheckCode());

    ByteArrayOutputStream updated = new ByteArrayOutputStream();
    try (PDDocument doc = Loader.loadPDF(pdf)) {
      // Setting /Lang on the catalog and marking it changed gives saveIncremental something to
      // write, so a new revision is appended after the signed bytes.
      doc.getDocumentCatalog().getCOSObject().setString(COSName.LANG, "en");
      doc.getDocumentCatalog().getCOSObject().setNeedToBeUpdated(true);
      doc.saveIncremental(updated);
    }
    assertTrue(updated.size() > pdf.length);
    // The original revision still verifies, because its byte range ends where the appended update
    // begins.
    PDFSignatureVerificationResult result = verify(updated.toByteArray());
    assertEquals(BasicSignatureVerificationResult.CODE_SIGNATURE_VALID, result.getSignatureCheckCode());
    // The appended bytes lie outside the signed range.
    assertFalse(result.byteRangeCoversWholeDocument());
  }

  @Test
  void unsignedPdfGivesNoResultAndOtherBytesAreRefused() throws Exception {
    // A PDF without signatures gives an empty list rather than an error.
    assertTrue(init(pdf(false), SignatureVerificationProfile.LEVEL_B).verifySignature(new Date()).isEmpty());
    assertThrows(PDFIOException.class,
        () -> init("not a PDF".getBytes(StandardCharsets.US_ASCII), SignatureVerificationProfile.LEVEL_B));
    // Calling verifySignature on a module that was never initialized throws InitException.
    assertThrows(InitException.class, () -> PDFSignatureVerificationModuleFactory.getInstance().verifySignature(new Date()));
  }
}
