// Stand-in for the outside signature validation package iaik.esi.sva.validation, written from this
// project's calls.
package iaik.esi.sva.validation;

import iaik.esi.sva.LibraryConfiguration;

/**
 * Hands out the validations and keeps the library configuration.
 */
public final class ValidationFactory {

  /** The validations, each requiring the evidence of one level. */
  public enum Validation {
    /** Level B-B: signature and signer certificate. */
    BASIC("Basic Signature Validation", 0),
    /** Level B-T: also a signature time-stamp. */
    ADEST("Validation of Signatures with Time", 1),
    /** Level B-LTA: also validation data and an archive time-stamp. */
    LONG_TERM("Validation of Signatures with Long-Term Validation Material", 3);

    final String name_;
    final int requiredLevel_;

    Validation(String name, int requiredLevel) {
      name_ = name;
      requiredLevel_ = requiredLevel;
    }
  }

  private static LibraryConfiguration libraryConfiguration_;

  private ValidationFactory() {
  }

  public static synchronized LibraryConfiguration getLibraryConfiguration() {
    return libraryConfiguration_;
  }

  public static synchronized void setLibraryConfiguration(LibraryConfiguration configuration) {
    libraryConfiguration_ = configuration;
  }

  /**
   * @param validation the kind of validation.
   * @return a new validation of this kind.
   */
  public static ValidationObject getValidation(Validation validation) {
    return new ValidationObject(validation.name_, validation.requiredLevel_);
  }
}
