package iaik.server.modules.xml;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The base64 decoding transformation.
 */
public interface Base64Transformation extends Transformation {

  /** The algorithm URI of the base64 transformation. */
  String BASE64 = "http://www.w3.org/2000/09/xmldsig#base64";

  /** All algorithm URIs of this transformation. */
  Set ALL = Collections.unmodifiableSet(new HashSet(Arrays.asList(new String[] { BASE64 })));
}
