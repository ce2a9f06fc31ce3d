// Stand-in for the outside package iaik.pkcs.pkcs11.objects, written from this project's calls;
// part of a software emulation of a PKCS#11 token (no device, no native module).
package iaik.pkcs.pkcs11.objects;

/**
 * A boolean attribute of a token object (e.g. CKA_VERIFY); null means not set.
 */
public class BooleanAttribute {

  private Boolean value_;

  public Boolean getBooleanValue() {
    return value_;
  }

  public void setBooleanValue(Boolean value) {
    value_ = value;
  }
}
