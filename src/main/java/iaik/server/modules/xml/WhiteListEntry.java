package iaik.server.modules.xml;

public class WhiteListEntry extends UrlListEntry {

  /**
   * Constant defining that all ports on that IP address are permitted.
   */
  public static final int ALL_PORTS_PERMITTED = -1;

  /**
   * Port ALL_PORTS_PERMITTED (-1) allows every port on a matching address.
   */
  public WhiteListEntry(String ipAddress, int port) {
    super(ipAddress, port);
  }
}
