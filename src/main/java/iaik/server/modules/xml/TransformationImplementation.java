package iaik.server.modules.xml;

public abstract class TransformationImplementation implements Transformation {

  /**
   * The algorithm URI.
   */
  protected String algorithmURI_;

  /**
   * Creates a transformation with the given algorithm URI.
   * 
   * @param algorithmURI
   *          the algorithm URI, must not be null
   */
  public TransformationImplementation(String algorithmURI) {
    // The URI is never null, so equals and hashCode use it without a guard.
    if (algorithmURI == null) {
      throw new NullPointerException("Argument \"algorithmURI\" must not be null.");
    }

    algorithmURI_ = algorithmURI;
  }

  public String getAlgorithmURI() {
    return algorithmURI_;
  }

  public boolean equals(Object otherObject) {
    boolean equal = false;

    if (otherObject instanceof Transformation) {
      Transformation other = (Transformation) otherObject;
      // Compares against any Transformation by URI, not only this class. Another object whose URI
      // is null yields false.
      equal = (this == other) || algorithmURI_.equals(other.getAlgorithmURI());
    }

    return equal;
  }

  public int hashCode() {
    return algorithmURI_.hashCode();
  }
}
