package iaik.server.modules.keys;

import java.io.IOException;
import java.io.InputStream;

/**
 * Configuration of a software key module, whose key is read from a key store.
 */
public interface SoftwareKeyModuleConfiguration extends KeyModuleConfiguration {

  /**
   * Returns the type of the key store; only "PKCS#12" is supported.
   *
   * @return The key store type; <code>null</code> means "PKCS#12".
   */
  public String getKeyStoreTypeName();

  /**
   * Returns the key store; the module reads and closes the stream.
   *
   * @return A new stream with the key store.
   * @throws IOException if the key store cannot be opened.
   */
  public InputStream getKeyStoreAsStream() throws IOException;

  /**
   * Returns the password of the key store.
   *
   * @return The password.
   */
  public char[] getKeyStoreAuthenticationData();
}
