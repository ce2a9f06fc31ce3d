package iaik.server.modules.xml;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The enveloped signature transformation, removing the signature from the signed data.
 */
public interface EnvelopedSignatureTransformation extends Transformation {

  /** The algorithm URI of the enveloped signature transformation. */
  String ENVELOPED_SIGNATURE = "http://www.w3.org/2000/09/xmldsig#enveloped-signature";

  /** All algorithm URIs of this transformation. */
  Set ALL = Collections.unmodifiableSet(new HashSet(Arrays.asList(new String[] { ENVELOPED_SIGNATURE })));
}
