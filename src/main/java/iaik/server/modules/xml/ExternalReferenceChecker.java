package iaik.server.modules.xml;

import iaik.logging.Log;
import iaik.logging.LogFactory;
import iaik.logging.TransactionId;

import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Class ExternalReferenceChecker implements the check of the permission of external http references
 * and the blacklist.
 */
public class ExternalReferenceChecker {

  /**
   * Indicates whether external URLs are permitted or not.
   */
  private static boolean permitExternalURLs_ = false;

  /** The list of denied URLs. */
  private static List blacklist_ = Collections.EMPTY_LIST;

  /** The list of permitted URLs. */
  private static List whitelist_ = null;

  /**
   * Checks if http URLs are permitted at all.
   * 
   * @return true if permitted, false otherwise
   */
  public static boolean permitExternalURLs() {
    return permitExternalURLs_;
  }

  /**
   * Sets whether external URLs are permitted or not.
   * 
   * @param permitExternalURLs
   *          - true if permitted, false otherwise
   */
  public static void setPermitExternalURLs(boolean permitExternalURLs) {
    permitExternalURLs_ = permitExternalURLs;
  }

  /**
   * @return Returns the blacklist.
   */
  public static List getBlacklist() {
    return blacklist_;
  }

  /**
   * @param blacklist
   *          The blacklist to set.
   */
  public static void setBlacklist(List blacklist) {
    // A null argument keeps the current list, so blacklist_ is never null.
    if (blacklist != null) {
      blacklist_ = blacklist;
    }
  }

  /**
   * @return Returns the whitelist.
   */
  public static List getWhitelist() {
    return whitelist_;
  }

  /**
   * @param whitelist
   *          The whitelist to set.
   */
  public static void setWhitelist(List whitelist) {
    // Null is accepted here and switches the check back to blacklist mode.
    whitelist_ = whitelist;
  }

  /**
   * Checks, if the external URL is permitted to be resolved and if it is not blacklisted.
   * 
   * @param url
   *          the URL to be checked
   * @return true, if the external URL is permitted to be resolved, false otherwise
   * @throws ExternalReferenceCheckerException
   *           if an error occurs during the check
   */
  public static boolean isUrlPermitted(URL url) {
    Log log = LogFactory.getLog("iaik.server.modules.xml");
    return isUrlPermitted(url, log, null);
  }

  /**
   * Checks, if the external URL is permitted to be resolved and if it is not blacklisted.
   * 
   * @param url
   *          the URL to be checked
   * @param log
   *          the logger to use for logging
   * @param tid
   *          the request correlating ID
   * @return true, if the external URL is permitted to be resolved, false otherwise
   * @throws ExternalReferenceCheckerException
   *           if an error occurs during the check
   * @throws NullPointerException
   *           if the argument url is null
   */
  public static boolean isUrlPermitted(URL url, Log log, TransactionId tid) {
    // The flag is checked before the null check, so a null url returns false while external URLs
    // are disabled and throws only when they are enabled.
    if (!permitExternalURLs_) {
      log.debug(tid, "Resolving external url \"" + url + "\" is not permitted.", null);
      return false;
    }

    if (url == null) {
      throw new NullPointerException("Argument \"url\" must not be null.");
    }

    // A null whitelist selects blacklist mode; a non-null but empty whitelist denies every URL.
    if (whitelist_ == null) {
      // no whitelisting, use blacklist if it is not empty
      if (blacklist_.isEmpty()) {
        // empty blacklist => permitted
        return true;
      }

      // Resolves the host by name lookup. An unknown host throws the unchecked
      // ExternalReferenceCheckerException instead of returning false.
      String ipAddress = getIpAddress(url);
      int port = getPort(url);

      // -1 is only left when the protocol has no default port; then only address-only entries are
      // consulted.
      if (port == -1) {
        return !isIPAddressOnBlacklist(ipAddress, log, tid);
      }

      return !isIPAddressAndPortOnBlacklist(ipAddress, port, log, tid);
    }

    // whitelisting
    if (whitelist_.isEmpty()) {
      // empty whitelist => not permitted
      return false;
    }

    // With a whitelist set, the blacklist is never consulted, only reported.
    if (!blacklist_.isEmpty()) {
      log.warn(tid, "Found not empty white- and blacklist, ignoring blacklist ...", null);
    }

    String ipAddress = getIpAddress(url);
    int port = getPort(url);

    if (port == -1) {
      return isIPAddressOnWhitelist(ipAddress, log, tid);
    }

    return isIPAddressAndPortOnWhitelist(ipAddress, port, log, tid);
  }

  /**
   * Entries are compared against the textual address returned here, not the host name, so listing
   * a host name never matches.
   */
  private static String getIpAddress(URL url) throws ExternalReferenceCheckerException {
    try {
      String host = url.getHost();
      InetAddress address = InetAddress.getByName(host);
      return address.getHostAddress();
    } catch (UnknownHostException e) {
      throw new ExternalReferenceCheckerException("Error getting IPv4 address from external URL.", e, ":1");
    }
  }

  private static int getPort(URL url) {
    int port = url.getPort();
    if (port == -1) {
      port = url.getDefaultPort();
    }
    return port;
  }

  private static boolean isIPAddressOnBlacklist(String ipAddress, Log log, TransactionId tid) {
    boolean onBlacklist = isIPAddressOnList(ipAddress, blacklist_);

    if (log.isDebugEnabled() && onBlacklist) {
      log.debug(tid, "IP address \"" + ipAddress + "\" is on blacklist.", null);
    }

    return onBlacklist;
  }

  private static boolean isIPAddressOnWhitelist(String ipAddress, Log log, TransactionId tid) {
    boolean onWhiteList = isIPAddressOnList(ipAddress, whitelist_);

    if (log.isDebugEnabled() && !onWhiteList) {
      log.debug(tid, "IP address \"" + ipAddress + "\" is not on whitelist.", null);
    }

    return onWhiteList;
  }

  /**
   * Ignores entry ports. Entries must be UrlListEntry instances, or the cast throws
   * ClassCastException.
   */
  private static boolean isIPAddressOnList(String ipAddress, List urlList) {
    Iterator it = urlList.iterator();
    while (it.hasNext()) {
      UrlListEntry urlListEntry = (UrlListEntry) it.next();
      String listedIpAddress = urlListEntry.getIpAddress();

      if (matchesListedAddress(ipAddress, listedIpAddress)) {
        return true;
      }
    }

    return false;
  }

  private static boolean matchesListedAddress(String ipAddress, String listedIpAddress) {
    if (listedIpAddress == null || !ipAddress.startsWith(listedIpAddress)) {
      return false;
    }
    int length = listedIpAddress.length();
    if (length == 0 || ipAddress.length() == length) {
      return true;
    }
    char lastListed = listedIpAddress.charAt(length - 1);
    if (lastListed == '.' || lastListed == ':') {
      return true;
    }
    char next = ipAddress.charAt(length);
    return next == '.' || next == ':';
  }

  /**
   * The first matching entry decides. Entries must be BlackListEntry instances, and a port of -1
   * blocks every port.
   */
  private static boolean isIPAddressAndPortOnBlacklist(String ipAddress, int port, Log log,
      TransactionId tid) {
    Iterator it = blacklist_.iterator();
    while (it.hasNext()) {
      BlackListEntry blackListEntry = (BlackListEntry) it.next();
      String blackListedIpAddress = blackListEntry.getIpAddress();
      int blackListedPort = blackListEntry.getPort();

      if (matchesListedAddress(ipAddress, blackListedIpAddress)) {
        // port -1 means all ports are forbidden
        if (blackListedPort == BlackListEntry.ALL_PORTS_DENIED) {
          if (log.isDebugEnabled()) {
            log.debug(tid, "IP address \"" + ipAddress + "\" is on blacklist.", null);
          }
          return true;
        } else if (blackListedPort == port) {
          if (log.isDebugEnabled()) {
            log.debug(tid, "Address \"" + ipAddress + ":" + port + "\" is on blacklist.", null);
          }
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Entries must be WhiteListEntry instances. Debug output is written only when no entry matched.
   */
  private static boolean isIPAddressAndPortOnWhitelist(String ipAddress, int port, Log log,
      TransactionId tid) {
    Iterator it = whitelist_.iterator();
    while (it.hasNext()) {
      WhiteListEntry whiteListEntry = (WhiteListEntry) it.next();
      String whiteListedIpAddress = whiteListEntry.getIpAddress();
      int whiteListedPort = whiteListEntry.getPort();

      if (matchesListedAddress(ipAddress, whiteListedIpAddress)) {
        if (whiteListedPort == WhiteListEntry.ALL_PORTS_PERMITTED) {
          return true;
        } else if (whiteListedPort == port) {
          return true;
        }
      }
    }

    if (log.isDebugEnabled()) {
      log.debug(tid, "Address \"" + ipAddress + ":" + port + "\" is not on whitelist.", null);
    }
    return false;
  }
}
