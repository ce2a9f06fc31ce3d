package iaik.server.modules.xml;

import java.util.List;

/**
 * The XAdES ObjectIdentifier: an identifier (an OID as URI or URN, or a URI), with an optional
 * description and documentation references.
 */
public interface ObjectIdentifier {

  /**
   * Returns the identifier.
   * 
   * @return the identifier
   */
  String getIdentifier();

  /**
   * Returns the qualifier of the identifier ("OIDAsURI" or "OIDAsURN").
   * 
   * @return the qualifier, or <code>null</code> if not given
   */
  String getQualifier();

  /**
   * Returns the description.
   * 
   * @return the description, or <code>null</code> if not given
   */
  String getDescription();

  /**
   * Returns the documentation references (URIs as strings).
   * 
   * @return the documentation references, an empty list if none are given
   */
  List getDocumentationReferences();
}
