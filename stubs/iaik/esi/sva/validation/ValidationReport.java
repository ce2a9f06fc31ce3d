// Stand-in for the outside signature validation package iaik.esi.sva.validation, written from this
// project's calls.
package iaik.esi.sva.validation;

import iaik.esi.sva.SVAConstants;
import iaik.validation.results.AdESLevelValidationResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The report a validation fills: status, sub-status, message, the reports of its steps and the
 * level (form) result.
 */
public class ValidationReport {

  protected String name_;
  protected String message_;
  protected SVAConstants.Status status_;
  protected SVAConstants.SubStatus subStatus_;
  protected List subReports_ = new ArrayList();
  protected AdESLevelValidationResult levelValidationResult_;

  public ValidationReport(String name) {
    name_ = name;
  }

  public String getName() {
    return name_;
  }

  public void setMessage(String message) {
    message_ = message;
  }

  public String getMessage() {
    return message_;
  }

  public void setStatus(SVAConstants.Status status) {
    status_ = status;
  }

  public SVAConstants.Status getStatus() {
    return status_;
  }

  public void setSubStatus(SVAConstants.SubStatus subStatus) {
    subStatus_ = subStatus;
  }

  /**
   * @return the sub-status, <code>null</code> when the status is TOTAL_PASSED.
   */
  public SVAConstants.SubStatus getSubStatus() {
    return subStatus_;
  }

  public void addSubReport(ValidationReport subReport) {
    subReports_.add(subReport);
  }

  public List getSubReports() {
    return Collections.unmodifiableList(subReports_);
  }

  public void setLevelValidationResult(AdESLevelValidationResult levelValidationResult) {
    levelValidationResult_ = levelValidationResult;
  }

  /**
   * @return the level (form) result of the validation, <code>null</code> when the validation could
   *         not be carried out.
   */
  public AdESLevelValidationResult getLevelValidationResult() {
    return levelValidationResult_;
  }

  public String toString() {
    StringBuilder builder = new StringBuilder();
    append(builder, "");
    return builder.toString();
  }

  private void append(StringBuilder builder, String indent) {
    builder.append(indent).append(name_).append(": ").append(status_);
    if (subStatus_ != null) {
      builder.append(" (").append(subStatus_).append(')');
    }
    if (message_ != null) {
      builder.append(" - ").append(message_);
    }
    for (Iterator it = subReports_.iterator(); it.hasNext();) {
      builder.append(System.lineSeparator());
      ((ValidationReport) it.next()).append(builder, indent + "  ");
    }
  }
}
