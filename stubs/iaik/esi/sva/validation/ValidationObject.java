// Stand-in for the outside signature validation package iaik.esi.sva.validation, written from this
// project's calls; the signer certificate is validated through the iaik.pki stand-in (JDK PKIX).
package iaik.esi.sva.validation;

import iaik.esi.sva.LibraryConfiguration;
import iaik.esi.sva.SVAConstants.Status;
import iaik.esi.sva.SVAConstants.SubStatus;
import iaik.esi.sva.exception.CryptoVerification.NoSignedObjectFoundException;
import iaik.esi.sva.exception.CryptoVerification.ObjectIntegrityCheckFailedException;
import iaik.esi.sva.exception.CryptoVerification.SignatureNotVerifiedException;
import iaik.esi.sva.exception.ValidationException;
import iaik.esi.sva.util.SpecificTimeStrategy;
import iaik.pki.PKIProfile;
import iaik.validation.results.AdESLevelValidationResult;
import iaik.validation.results.AdESPropertyValidationResult;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * A validation requiring the evidence of one level: it runs the signature's cryptographic
 * verification, validates the signer certificate at the validation time, checks the evidence of
 * each level and derives the report's status and the level (form) results from these.
 */
public class ValidationObject {

  /** The levels, in ascending order. */
  static final String[] LEVELS = {"B-B", "B-T", "B-LT", "B-LTA"};

  /** The evidence each level adds (property names). */
  static final String[] EVIDENCE = {null, "SignatureTimeStamp", "ValidationData", "ArchiveTimeStamp"};

  protected String name_;
  protected int requiredLevel_;
  protected SpecificTimeStrategy timeStrategy_;

  ValidationObject(String name, int requiredLevel) {
    name_ = name;
    requiredLevel_ = requiredLevel;
  }

  public String getName() {
    return name_;
  }

  public void setTimeStrategy(SpecificTimeStrategy timeStrategy) {
    timeStrategy_ = timeStrategy;
  }

  /**
   * Validates the signature and fills the report.
   * @param data the signature under validation, with its PKI profile set.
   * @param report the report to fill.
   * @throws ValidationException if the validation cannot be carried out.
   */
  public void validate(ValidationData data, ValidationReport report) throws ValidationException {
    LibraryConfiguration configuration = ValidationFactory.getLibraryConfiguration();
    if (configuration == null || !configuration.isConfigured()) {
      throw new ValidationException("Validation library is not configured");
    }
    Date time = timeStrategy_.getTime();
    ValidationReport cryptoReport = new ValidationReport("Cryptographic Verification");
    ValidationReport certReport = new ValidationReport("Signer Certificate Validation");
    ValidationReport levelReport = new ValidationReport("Level " + LEVELS[requiredLevel_] + " Check");
    int reached = 0;
    try {
      try {
        data.doCryptographicVerification();
        data.checkSignedObjects();
        set(cryptoReport, Status.TOTAL_PASSED, null, "signature value and signed objects verified");
      } catch (SignatureNotVerifiedException e) {
        set(cryptoReport, Status.TOTAL_FAILED, SubStatus.SIG_CRYPTO_FAILURE, e.getMessage());
      } catch (ObjectIntegrityCheckFailedException e) {
        set(cryptoReport, Status.TOTAL_FAILED, SubStatus.HASH_FAILURE, e.getMessage());
      } catch (NoSignedObjectFoundException e) {
        set(cryptoReport, Status.INDETERMINATE, SubStatus.SIGNED_DATA_NOT_FOUND, e.getMessage());
      }

      List chain = data.getCertificateChain();
      if (chain == null || chain.isEmpty()) {
        set(certReport, Status.INDETERMINATE, SubStatus.NO_SIGNING_CERTIFICATE_FOUND,
            "no signer certificate");
      } else {
        Integer code = data.getPKIProfile().validateCertificate(chain, time);
        if (PKIProfile.TRUSTED.equals(code)) {
          set(certReport, Status.TOTAL_PASSED, null, "trusted at " + time);
        } else if (PKIProfile.NO_TRUSTED_ROOT.equals(code)) {
          set(certReport, Status.INDETERMINATE, SubStatus.NO_CERTIFICATE_CHAIN_FOUND,
              "no trusted root");
        } else {
          set(certReport, Status.INDETERMINATE, SubStatus.OUT_OF_BOUNDS_NO_POE,
              "outside validity period at " + time);
        }
      }

      boolean[] evidence = {true, data.hasSignatureTimeStamp(), data.hasValidationData(),
          data.hasArchiveTimeStamp()};
      while (reached < LEVELS.length - 1 && evidence[reached + 1]) {
        reached++;
      }
      if (reached >= requiredLevel_) {
        set(levelReport, Status.TOTAL_PASSED, null, "signature has level " + LEVELS[reached]);
      } else {
        set(levelReport, Status.INDETERMINATE, SubStatus.FORMAT_FAILURE, "level "
            + LEVELS[requiredLevel_] + " required, signature has level " + LEVELS[reached]
            + " (no " + EVIDENCE[reached + 1] + ")");
      }
      report.setLevelValidationResult(levelResult(data, cryptoReport, certReport, evidence, reached));
    } catch (RuntimeException e) {
      throw new ValidationException("Validation failed: " + e.getMessage(), e);
    }

    report.addSubReport(cryptoReport);
    report.addSubReport(certReport);
    report.addSubReport(levelReport);
    // The first step that did not pass decides the status.
    report.setStatus(Status.TOTAL_PASSED);
    report.setSubStatus(null);
    report.setMessage("signature valid at level " + LEVELS[requiredLevel_]);
    for (Iterator it = report.getSubReports().iterator(); it.hasNext();) {
      ValidationReport step = (ValidationReport) it.next();
      if (step.getStatus() != Status.TOTAL_PASSED) {
        set(report, step.getStatus(), step.getSubStatus(), step.getName() + ": " + step.getMessage());
        break;
      }
    }
  }

  /**
   * Builds the level result: one form result per level and one property result per piece of
   * evidence.
   */
  private AdESLevelValidationResult levelResult(ValidationData data, ValidationReport cryptoReport,
      ValidationReport certReport, boolean[] evidence, int reached) {
    boolean cryptoFailed = cryptoReport.getStatus() == Status.TOTAL_FAILED;
    boolean basicPassed = cryptoReport.getStatus() == Status.TOTAL_PASSED
        && certReport.getStatus() == Status.TOTAL_PASSED;
    String[] codes = new String[LEVELS.length];
    for (int i = 0; i < LEVELS.length; i++) {
      codes[i] = cryptoFailed ? "INVALID" : (basicPassed && i <= reached) ? "VALID" : "INCOMPLETE";
    }
    String completeForm = form(data, reached);
    String validForm = basicPassed ? completeForm : null;
    AdESLevelValidationResult result = new AdESLevelValidationResult(LEVELS[requiredLevel_],
        codes[requiredLevel_], info(LEVELS[requiredLevel_], codes[requiredLevel_], validForm,
        completeForm), validForm, completeForm);
    for (int i = 0; i < LEVELS.length; i++) {
      String levelForm = form(data, Math.min(i, reached));
      String levelValidForm = "VALID".equals(codes[i]) ? levelForm : null;
      result.addFormResult(new AdESLevelValidationResult(LEVELS[i], codes[i],
          info(LEVELS[i], codes[i], levelValidForm, levelForm), levelValidForm, levelForm));
    }
    result.addPropertyResult(new AdESPropertyValidationResult("SignatureValue",
        cryptoFailed ? "INVALID" : cryptoReport.getStatus() == Status.TOTAL_PASSED ? "VALID"
        : "INCOMPLETE", cryptoReport.toString()));
    result.addPropertyResult(new AdESPropertyValidationResult("SigningCertificate",
        certReport.getStatus() == Status.TOTAL_PASSED ? "VALID" : "INVALID", certReport.toString()));
    for (int i = 1; i < EVIDENCE.length; i++) {
      result.addPropertyResult(new AdESPropertyValidationResult(EVIDENCE[i],
          evidence[i] ? "VALID" : "INCOMPLETE", EVIDENCE[i] + (evidence[i] ? " present" : " missing")));
    }
    return result;
  }

  private static String form(ValidationData data, int level) {
    return "|" + data.getFormatName() + ";" + LEVELS[level] + ";" + data.getFormPrefix() + "-"
        + LEVELS[level] + "|";
  }

  private static String info(String level, String code, String validForm, String completeForm) {
    return "level " + level + ": " + code + ", valid form " + validForm + ", complete form "
        + completeForm;
  }

  private static void set(ValidationReport report, Status status, SubStatus subStatus,
      String message) {
    report.setStatus(status);
    report.setSubStatus(subStatus);
    report.setMessage(message);
  }
}
