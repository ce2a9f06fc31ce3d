/*
 * Holds the settings of a hardware crypto module: PKCS#11 module path, slot ID and user PIN.
 * getProperties turns the module path into the properties for the PKCS#11 provider. The getters
 * return the stored values unchanged.
 */
package iaik.server.modules.crypto;

import java.util.Properties;

/**
 * A hardware crypto module configuration from module name, slot ID and user PIN. It also
 * supplies the base properties handed to the PKCS#11 provider.
 */
public class DefaultHardwareCryptoModuleConfiguration implements
  HardwareCryptoModuleConfiguration {

  /**
   * The PKCS#11 module used when none is configured.
   */
  public static final String DEFAULT_MODULE_NAME = "pkcs11.so";

  /**
   * The name (path) of the PKCS#11 module.
   */
  protected String moduleName_;

  /**
   * The slot ID; <code>null</code> for the default slot.
   */
  protected String slotID_;

  /**
   * The user PIN.
   */
  protected char[] userPIN_;

  /**
   * Creates the default configuration: the default module, its default slot, no PIN.
   */
  public DefaultHardwareCryptoModuleConfiguration() {
    // Uses the default module, a null slot ID (the default slot) and no PIN.
    this(DEFAULT_MODULE_NAME, null, null);
  }

  /**
   * Creates a new DefaultHardwareCryptoModuleConfiguration.
   *
   * @param moduleName The name (path) of the PKCS#11 module; <code>null</code> for the default.
   * @param slotID The slot ID; <code>null</code> for the default slot.
   * @param userPIN The user PIN; may be <code>null</code>.
   */
  public DefaultHardwareCryptoModuleConfiguration(String moduleName, String slotID,
    char[] userPIN) {
    // All three values are stored as given. A null moduleName stays null and is not replaced by
    // DEFAULT_MODULE_NAME.
    moduleName_ = moduleName;
    slotID_ = slotID;
    // The PIN array is kept by reference, so later changes to the caller's array show through
    // getUserPIN.
    userPIN_ = userPIN;
  }

  /**
   * @see iaik.server.modules.crypto.HardwareCryptoModuleConfiguration#getModuleName()
   */
  public String getModuleName() {
    return moduleName_;
  }

  /**
   * @see iaik.server.modules.crypto.HardwareCryptoModuleConfiguration#getSlotID()
   */
  public String getSlotID() {
    return slotID_;
  }

  /**
   * @see iaik.server.modules.crypto.HardwareCryptoModuleConfiguration#getUserPIN()
   */
  public char[] getUserPIN() {
    // Returns the stored array itself.
    return userPIN_;
  }

  /**
   * Returns the properties for the PKCS#11 provider: the module ("PKCS11_NATIVE_MODULE").
   *
   * @return A new properties object.
   */
  public Properties getProperties() {
    // A new Properties object on each call. Only the module path is set; the slot ID and PIN are
    // not included.
    Properties properties = new Properties();
    properties.put("PKCS11_NATIVE_MODULE", moduleName_);
    return properties;
  }
}
