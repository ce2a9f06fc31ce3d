/*
 * Makes a JCA provider do the work for a set of XML algorithm URIs. The provider is first added to
 * the JCA provider list if no provider of its name is there yet. It is then registered with
 * XSecProvider for each URI under the given engine type and purpose, with an optional debug line
 * per URI.
 */
package iaik.server.modules.xml.crypto;

import iaik.logging.Log;
import iaik.logging.TransactionId;
import iaik.xml.crypto.XSecProvider;

import java.security.Provider;
import java.security.Security;
import java.util.Iterator;
import java.util.Set;

/**
 * Registers a JCA provider as the one doing the work of a set of algorithms: it is installed
 * among the JCA providers (last, if not yet installed) and registered with the
 * <code>XSecProvider</code> as delegation provider of each algorithm URI.
 */
public class DelegationProviderRegistry {

  /**
   * Registers the delegation provider.
   * 
   * @param type
   *          the JCA engine type, e.g. "Signature", "MessageDigest"
   * @param algorithmURIs
   *          the algorithm URIs (Strings)
   * @param provider
   *          the provider
   * @param purpose
   *          the purpose, or <code>null</code> for every purpose
   * @param logger
   *          the logger, may be <code>null</code>
   * @param tid
   *          the transaction ID, may be <code>null</code>
   */
  public static void registerDelegationProvider(String type, Set algorithmURIs,
      Provider provider, XSecProvider.Purpose purpose, Log logger, TransactionId tid) {
    // The check and the add run under the class lock, so two concurrent registrations of the same
    // provider name cannot both add it. A provider already installed under that name is kept, even
    // if it is another instance.
    synchronized (DelegationProviderRegistry.class) {
      if (Security.getProvider(provider.getName()) == null) {
        Security.addProvider(provider);
      }
    }

    for (Iterator it = algorithmURIs.iterator(); it.hasNext();) {
      String algorithmURI = (String) it.next();
      XSecProvider.setDelegationProvider(type, algorithmURI, provider, purpose);
      // The message is built only when debug logging is on, and a null purpose adds no suffix.
      if (logger != null && logger.isDebugEnabled()) {
        logger.debug(tid, "Registered provider " + provider.getName() + " for " + type + " "
            + algorithmURI + (purpose != null ? " (" + purpose + ")" : "") + ".", null);
      }
    }
  }
}
