package iaik.server.modules.xml;

/**
 * The XAdES ObjectIdentifier: an identifier (an OID as URI or URN, or a URI), with an optional
 * description.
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
}
