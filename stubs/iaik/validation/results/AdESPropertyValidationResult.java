// Stand-in for the outside signature validation package iaik.validation.results, written from this
// project's calls.
package iaik.validation.results;

/**
 * The result of checking one property (piece of evidence) of an AdES signature.
 */
public class AdESPropertyValidationResult {

  protected String name_;
  protected String resultCode_;
  protected String info_;

  /**
   * @param name the property's name.
   * @param resultCode "VALID", "INVALID", "INCOMPLETE" or "ERROR".
   * @param info a description.
   */
  public AdESPropertyValidationResult(String name, String resultCode, String info) {
    name_ = name;
    resultCode_ = resultCode;
    info_ = info;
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
}
