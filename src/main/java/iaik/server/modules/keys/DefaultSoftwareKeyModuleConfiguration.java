/*
 * Reads three string properties once, in the constructor, and then serves them: the key store type
 * is always PKCS#12, the key store is opened as a file stream on each request, and the password is
 * handed out as a character array. Missing values get defaults rather than null: an empty password
 * and DEFAULT_MODULE_ID. A missing key store file is reported only when the stream is requested.
 */
package iaik.server.modules.keys;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * A software key module configuration read from properties: a PKCS#12 key store file, its
 * password and the module ID.
 */
public class DefaultSoftwareKeyModuleConfiguration implements SoftwareKeyModuleConfiguration {

  /**
   * Property naming the PKCS#12 key store file.
   */
  public static final String KEY_STORE_FILE_PROPERTY = "KeyStoreFile";

  /**
   * Property holding the key store password.
   */
  public static final String KEY_STORE_PASSWORD_PROPERTY = "KeyStorePassword";

  /**
   * Property holding the module ID.
   */
  public static final String MODULE_ID_PROPERTY = "ModuleID";

  /**
   * The module ID used if the properties give none.
   */
  public static final String DEFAULT_MODULE_ID = "SoftwareKeyModule";

  /**
   * The key store file; <code>null</code> if not configured.
   */
  protected String keyStoreFile_;

  /**
   * The key store password.
   */
  protected char[] keyStorePassword_;

  /**
   * The module ID.
   */
  protected String moduleID_;

  /**
   * Creates a new DefaultSoftwareKeyModuleConfiguration.
   *
   * @param properties The properties ({@link #KEY_STORE_FILE_PROPERTY},
   *          {@link #KEY_STORE_PASSWORD_PROPERTY}, {@link #MODULE_ID_PROPERTY}); may be
   *          <code>null</code>, then no key store is configured.
   */
  public DefaultSoftwareKeyModuleConfiguration(Map properties) {
    // The password goes through a local so that the field can be set exactly once below, whether
    // or not properties were given.
    String password = null;
    if (properties != null) {
      keyStoreFile_ = (String) properties.get(KEY_STORE_FILE_PROPERTY);
      password = (String) properties.get(KEY_STORE_PASSWORD_PROPERTY);
      moduleID_ = (String) properties.get(MODULE_ID_PROPERTY);
    }
    // The password is never null; properties without KeyStorePassword, or no properties at all,
    // give an array of length 0.
    keyStorePassword_ = (password != null) ? password.toCharArray() : new char[0];
    // This covers both null properties and a map without ModuleID, so getModuleID never returns
    // null.
    if (moduleID_ == null) {
      moduleID_ = DEFAULT_MODULE_ID;
    }
  }

  /**
   * @see iaik.server.modules.keys.KeyModuleConfiguration#getModuleID()
   */
  public String getModuleID() {
    return moduleID_;
  }

  /**
   * @see iaik.server.modules.keys.SoftwareKeyModuleConfiguration#getKeyStoreTypeName()
   */
  public String getKeyStoreTypeName() {
    return "PKCS#12";
  }

  /**
   * @see iaik.server.modules.keys.SoftwareKeyModuleConfiguration#getKeyStoreAsStream()
   */
  public InputStream getKeyStoreAsStream() throws IOException {
    // A missing file is only detected here, not in the constructor, so the configuration can be
    // built without a key store.
    if (keyStoreFile_ == null) {
      throw new IOException("No key store file configured (property \""
        + KEY_STORE_FILE_PROPERTY + "\").");
    }
    // Every call opens a new stream that the caller owns and must close.
    return new FileInputStream(keyStoreFile_);
  }

  /**
   * @see iaik.server.modules.keys.SoftwareKeyModuleConfiguration#getKeyStoreAuthenticationData()
   */
  public char[] getKeyStoreAuthenticationData() {
    // The field array itself is returned, so a caller that clears it also changes what later calls
    // return.
    return keyStorePassword_;
  }
}
