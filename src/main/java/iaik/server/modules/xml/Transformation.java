package iaik.server.modules.xml;

/**
 * Immutable class representing a transformation (e.g., an canonicalization algorithm URI).
 */
public interface Transformation {

  /**
   * Returns the algorithm URI of the transformation.
   * 
   * @return the algorithm URI of the transformation
   */
  String getAlgorithmURI();

  /**
   * Equal transformations must return equal hash codes.
   */
  boolean equals(Object otherObject);

  int hashCode();
}
