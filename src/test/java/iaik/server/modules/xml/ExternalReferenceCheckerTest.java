/*
 * Tests the static URL policy of ExternalReferenceChecker. A global switch decides first; after
 * it, an optional white list decides alone, and without one the black list can block a host on all
 * ports or on one port. Matching is by the host's text and the port, with the scheme's default
 * port used when the URL gives none. All settings are static, so the test restores the
 * switched-off defaults afterwards.
 */
package iaik.server.modules.xml;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URL;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ExternalReferenceCheckerTest {

  @AfterEach
  void reset() {
    // A null white list means none is in force, unlike an empty list, which permits nothing.
    ExternalReferenceChecker.setPermitExternalURLs(false);
    ExternalReferenceChecker.setWhitelist(null);
    ExternalReferenceChecker.setBlacklist(Collections.EMPTY_LIST);
  }

  /**
   * Wraps the string in a java.net.URL.
   */
  private static boolean permitted(String url) throws Exception {
    return ExternalReferenceChecker.isUrlPermitted(new URL(url));
  }

  @Test
  void permitSwitchWhiteAndBlackListsDecide() throws Exception {
    // switched off: nothing is permitted, not even a null URL is looked at
    assertFalse(permitted("http://127.0.0.1/data.xml"));
    assertFalse(ExternalReferenceChecker.isUrlPermitted(null));

    ExternalReferenceChecker.setPermitExternalURLs(true);
    assertTrue(permitted("http://127.0.0.1/data.xml"));
    // Once the switch is on the URL is inspected, so null now throws instead of returning false.
    assertThrows(NullPointerException.class, () -> ExternalReferenceChecker.isUrlPermitted(null));

    // black list: an entry without port blocks every port, one with port only that port
    ExternalReferenceChecker.setBlacklist(Arrays.asList(new BlackListEntry("127.0.0.1",
        BlackListEntry.ALL_PORTS_DENIED), new BlackListEntry("127.0.0.2", 8080)));
    assertFalse(permitted("http://127.0.0.1:9090/data.xml"));
    assertFalse(permitted("http://127.0.0.2:8080/data.xml"));
    // Port 9090 differs from the blocked 8080.
    assertTrue(permitted("http://127.0.0.2:9090/data.xml"));
    // Without a port the http default 80 applies, which is not 8080.
    assertTrue(permitted("http://127.0.0.2/data.xml"));

    // white list: only listed addresses (and ports) pass, the black list is ignored
    ExternalReferenceChecker.setWhitelist(Arrays.asList(new WhiteListEntry("127.0.0.1",
        WhiteListEntry.ALL_PORTS_PERMITTED), new WhiteListEntry("127.0.0.2", 8080)));
    assertTrue(permitted("http://127.0.0.1:9090/data.xml"));
    assertTrue(permitted("http://127.0.0.2:8080/data.xml"));
    // http defaults to port 80, and only 8080 is listed for this host.
    assertFalse(permitted("http://127.0.0.2/data.xml"));

    // a partial address matches on a component boundary
    ExternalReferenceChecker.setWhitelist(Arrays.asList(new WhiteListEntry("127.0.0.", 443)));
    // The URL gives no port, so https's default 443 matches the entry; the http case below gets 80
    // and fails.
    assertTrue(permitted("https://127.0.0.2/data.xml"));
    assertFalse(permitted("http://127.0.0.2/data.xml"));

    // an empty white list permits nothing
    ExternalReferenceChecker.setWhitelist(Collections.EMPTY_LIST);
    // An empty list, unlike null, is in force and matches no address.
    assertFalse(permitted("http://127.0.0.1/data.xml"));
  }
}
