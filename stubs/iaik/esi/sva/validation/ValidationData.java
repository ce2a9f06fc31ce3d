// Stand-in for the outside signature validation package iaik.esi.sva.validation, written from this
// project's calls.
package iaik.esi.sva.validation;

import iaik.esi.sva.exception.CryptoVerification.NoSignedObjectFoundException;
import iaik.esi.sva.exception.CryptoVerification.ObjectIntegrityCheckFailedException;
import iaik.esi.sva.exception.CryptoVerification.SignatureNotVerifiedException;
import iaik.pki.PKIProfile;

import java.util.List;

/**
 * A signature under validation: what a {@link ValidationObject} checks. The signature wrappers of
 * each format extend it.
 */
public abstract class ValidationData {

  /** The trust the signer certificate is validated against. */
  protected PKIProfile pkiProfile_;

  public void setPKIProfile(PKIProfile pkiProfile) {
    pkiProfile_ = pkiProfile;
  }

  public PKIProfile getPKIProfile() {
    return pkiProfile_;
  }

  /**
   * Verifies the signature value and the digests of the signed data objects.
   */
  public abstract void doCryptographicVerification() throws NoSignedObjectFoundException,
      ObjectIntegrityCheckFailedException, SignatureNotVerifiedException;

  /**
   * Checks further signed objects (e.g. manifests); none by default.
   */
  protected void checkSignedObjects() throws NoSignedObjectFoundException,
      ObjectIntegrityCheckFailedException {
  }

  /**
   * @return the signer's certificate chain, the signer certificate first; empty if it is unknown.
   */
  protected abstract List getCertificateChain();

  /** @return whether the signature carries a signature time-stamp (level B-T). */
  protected abstract boolean hasSignatureTimeStamp();

  /** @return whether the signature carries validation data (level B-LT). */
  protected abstract boolean hasValidationData();

  /** @return whether the signature carries an archive time-stamp (level B-LTA). */
  protected abstract boolean hasArchiveTimeStamp();

  /** @return the format name used in form strings: "XML", "CMS" or "PDF". */
  protected abstract String getFormatName();

  /** @return the prefix of form names: "XAdES", "CAdES" or "PAdES". */
  protected abstract String getFormPrefix();
}
