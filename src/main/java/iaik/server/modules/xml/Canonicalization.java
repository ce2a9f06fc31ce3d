package iaik.server.modules.xml;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A canonicalization algorithm, used as a transformation or for the SignedInfo.
 */
public interface Canonicalization extends Transformation {

  /** Canonical XML 1.0. */
  String C14N = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315";

  /** Canonical XML 1.0 with comments. */
  String C14N_WITH_COMMENTS = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments";

  /** Canonical XML 1.1. */
  String C14N11 = "http://www.w3.org/2006/12/xml-c14n11";

  /** Canonical XML 1.1 with comments. */
  String C14N11_WITH_COMMENTS = "http://www.w3.org/2006/12/xml-c14n11#WithComments";

  /** Exclusive canonical XML. */
  String EXC_C14N = "http://www.w3.org/2001/10/xml-exc-c14n#";

  /** Exclusive canonical XML with comments. */
  String EXC_C14N_WITH_COMMENTS = "http://www.w3.org/2001/10/xml-exc-c14n#WithComments";

  /** All canonicalization algorithm URIs. */
  Set ALL = Collections.unmodifiableSet(new HashSet(Arrays.asList(new String[] { C14N,
      C14N_WITH_COMMENTS, C14N11, C14N11_WITH_COMMENTS, EXC_C14N, EXC_C14N_WITH_COMMENTS })));
}
