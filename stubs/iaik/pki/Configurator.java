// Stand-in for the outside package iaik.pki, written from this project's calls; hands on to the
// JDK's java.util.logging.
package iaik.pki;

import iaik.logging.TransactionId;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.LogManager;

/**
 * Common set-up of the PKI library.
 */
public class Configurator {

  protected Configurator() {
  }

  /**
   * Applies the logger configuration.
   * @param loggerConfig java.util.logging properties; <code>null</code> leaves logging as it is.
   * @param tid transaction id (not used by this stand-in).
   * @throws PKIException if the logger configuration cannot be applied.
   */
  public static void initCommon(Properties loggerConfig, TransactionId tid) throws PKIException {
    if (loggerConfig == null) {
      return;
    }
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      loggerConfig.store(out, null);
      LogManager.getLogManager().readConfiguration(new ByteArrayInputStream(out.toByteArray()));
    } catch (IOException e) {
      throw new PKIException("Logger configuration cannot be applied", e);
    }
  }
}
