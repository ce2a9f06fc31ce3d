package iaik.server.modules.crypto;

/**
 * Configuration of a hardware crypto module, which computes on a PKCS#11 token.
 */
public interface HardwareCryptoModuleConfiguration extends CryptoModuleConfiguration {

  /**
   * Returns the name (path) of the PKCS#11 module of the token.
   *
   * @return The name of the PKCS#11 module; <code>null</code> for the default.
   */
  public String getModuleName();

  /**
   * Returns the ID of the token's slot.
   *
   * @return The slot ID; <code>null</code> for the default slot.
   */
  public String getSlotID();

  /**
   * Returns the user PIN of the token.
   *
   * @return The user PIN; may be <code>null</code>.
   */
  public char[] getUserPIN();
}
