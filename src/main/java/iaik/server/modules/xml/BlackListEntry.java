/*
 * List entry naming an IP address and port to deny; port -1 (ALL_PORTS_DENIED) extends the denial
 * to every port of that address.
 */
package iaik.server.modules.xml;

public class BlackListEntry extends UrlListEntry {

  /**
   * Constant defining that all ports on that IP address are denied.
   */
  public static final int ALL_PORTS_DENIED = -1;

  /**
   * Port ALL_PORTS_DENIED (-1) denies every port on a matching address.
   */
  public BlackListEntry(String ipAddress, int port) {
    super(ipAddress, port);
  }
}
