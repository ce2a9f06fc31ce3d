package iaik.server.modules.xml;

/**
 * Class UrlListEntry represents the entry for white- and blacklists with a IP address and the
 * belonging port. An IP address can be a full address or only a part of an address, e.g.
 * "192.168.192.1" or "192.168.".
 * 
 * A port of -1 matches all ports of the IP address.
 */
public class UrlListEntry {

  private String ipAddress_;
  private int port_;

  /**
   * Leaves the address null and the port 0. A null address never matches in
   * ExternalReferenceChecker.
   */
  protected UrlListEntry() {

  }

  public UrlListEntry(String ipAddress, int port) {
    ipAddress_ = ipAddress;
    port_ = port;
  }

  public String getIpAddress() {
    return ipAddress_;
  }

  public void setIpAddress(String ipAddress) {
    ipAddress_ = ipAddress;
  }

  public int getPort() {
    return port_;
  }

  public void setPort(int port) {
    port_ = port;
  }

  /**
   * For example, a partial all-ports entry prints "URL: 192.168.:-1".
   */
  public String toString() {
    StringBuffer sb = new StringBuffer("URL: ");
    sb.append(ipAddress_);
    sb.append(":");
    sb.append(port_);

    return sb.toString();
  }
}
