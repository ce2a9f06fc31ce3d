// Stand-in for the outside helper package iaik.servertools, written from this project's calls.
package iaik.servertools;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Helpers for collections.
 */
public final class CollectionUtils {

  private CollectionUtils() {
  }

  /**
   * Returns a map from each value of the given map to its key.
   */
  public static Map invert(Map map) {
    Map inverted = new HashMap();
    for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
      Map.Entry entry = (Map.Entry) it.next();
      inverted.put(entry.getValue(), entry.getKey());
    }
    return inverted;
  }
}
