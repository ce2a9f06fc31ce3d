// Stand-in for the outside signature validation package iaik.ades.pades, written from this
// project's calls; the PDF parts come from the iaik.pdf stand-in (PDFBox).
package iaik.ades.pades;

import iaik.ades.cades.CAdESSignatureWrapper;
import iaik.cms.CMSException;
import iaik.cms.SignedDataStream;
import iaik.cms.SignerInfo;
import iaik.pdf.cmscades.CmsCadesException;
import iaik.pdf.parameters.PadesLTVParameters;
import iaik.pdf.signature.ApprovalSignature;
import iaik.pdf.signature.PdfSignatureException;
import iaik.x509.X509Certificate;

import java.util.List;

/**
 * A PDF signature under validation: its CMS signer, the document security store and the document
 * time-stamps. The caller's subclass supplies the cryptographic verification.
 */
public abstract class PAdESSignatureWrapper extends CAdESSignatureWrapper {

  protected PadesLTVParameters dssDictionary_;
  protected List documentTimeStamps_;

  /**
   * @param appSig the approval signature (its parts reach this class as the other arguments).
   * @param signedData its CMS SignedData.
   * @param signerInfo its signer.
   * @param signerCert the signer's certificate.
   * @param dssDictionary the document security store, <code>null</code> if there is none.
   * @param documentTimeStamps the document time-stamps, may be <code>null</code>.
   */
  public PAdESSignatureWrapper(ApprovalSignature appSig, SignedDataStream signedData,
      SignerInfo signerInfo, X509Certificate signerCert, PadesLTVParameters dssDictionary,
      List documentTimeStamps) throws CMSException, CmsCadesException, PdfSignatureException {
    super(signedData, signerInfo, signerCert);
    dssDictionary_ = dssDictionary;
    documentTimeStamps_ = documentTimeStamps;
  }

  private boolean hasDocumentTimeStamp() {
    return documentTimeStamps_ != null && !documentTimeStamps_.isEmpty();
  }

  private boolean hasDss() {
    return dssDictionary_ != null && !dssDictionary_.isEmpty();
  }

  /** A signature time-stamp in the signer or a document time-stamp. */
  protected boolean hasSignatureTimeStamp() {
    return super.hasSignatureTimeStamp() || hasDocumentTimeStamp();
  }

  /** Validation data in the signer or in the document security store. */
  protected boolean hasValidationData() {
    return super.hasValidationData() || hasDss();
  }

  /** An archive time-stamp in the signer, or a document time-stamp over a security store. */
  protected boolean hasArchiveTimeStamp() {
    return super.hasArchiveTimeStamp() || (hasDss() && hasDocumentTimeStamp());
  }

  protected String getFormatName() {
    return "PDF";
  }

  protected String getFormPrefix() {
    return "PAdES";
  }
}
