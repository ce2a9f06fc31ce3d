package iaik.server.modules.xml;

import java.util.List;

/**
 * Exclusive canonicalization, with its list of inclusive namespace prefixes.
 */
public interface ExclusiveCanonicalization extends Canonicalization {

  /**
   * Returns the prefixes of the namespaces that are treated as in inclusive canonicalization.
   * 
   * @return the prefixes (Strings), may be <code>null</code> or empty
   */
  List getInclusiveNamespacePrefixes();
}
