// Stand-in for the outside signature validation package iaik.validation.results, written from this
// project's calls.
package iaik.validation.results;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The result of validating an AdES signature against a level (B-B, B-T, B-LT, B-LTA), with the
 * results of each level and of each property.
 */
public class AdESLevelValidationResult {

  protected String name_;
  protected String resultCode_;
  protected String info_;
  protected String validForm_;
  protected String completeForm_;
  protected Map formResults_ = new LinkedHashMap();
  protected Map propertyResults_ = new LinkedHashMap();

  /**
   * @param name the level's name.
   * @param resultCode "VALID", "INVALID", "INCOMPLETE" or "ERROR".
   * @param info a description.
   * @param validForm the form that validated, <code>null</code> if none.
   * @param completeForm the form whose evidence the signature holds.
   */
  public AdESLevelValidationResult(String name, String resultCode, String info, String validForm,
      String completeForm) {
    name_ = name;
    resultCode_ = resultCode;
    info_ = info;
    validForm_ = validForm;
    completeForm_ = completeForm;
  }

  public String getName() {
    return name_;
  }

  public String getResultCode() {
    return resultCode_;
  }

  public String getInfo() {
    return info_;
  }

  public String getValidForm() {
    return validForm_;
  }

  public String getCompleteForm() {
    return completeForm_;
  }

  public void addFormResult(AdESLevelValidationResult formResult) {
    formResults_.put(formResult.getName(), formResult);
  }

  /**
   * @param level a level name, e.g. "B-T".
   * @return the level's result or <code>null</code>.
   */
  public AdESLevelValidationResult getFormResult(String level) {
    return (AdESLevelValidationResult) formResults_.get(level);
  }

  public void addPropertyResult(AdESPropertyValidationResult propertyResult) {
    propertyResults_.put(propertyResult.getName(), propertyResult);
  }

  /**
   * @param name a property name, e.g. "SignatureTimeStamp".
   * @return the property's result or <code>null</code>.
   */
  public AdESPropertyValidationResult getPropertyResult(String name) {
    return (AdESPropertyValidationResult) propertyResults_.get(name);
  }
}
