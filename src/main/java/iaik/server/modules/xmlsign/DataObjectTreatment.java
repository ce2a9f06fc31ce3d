/*
 * Holds, for one data object, the choices a signature makes when referring to it: the reference
 * type, the ordered transformations and hash algorithm of the reference, and the MIME type and
 * description for its DataObjectFormat property. It has no setters, and the constructor stores
 * each argument as given. A null hash algorithm or MIME type stands for a default.
 */
package iaik.server.modules.xmlsign;

import java.util.List;

/**
 * How a signature treats one data object: how it refers to the data (enveloping: the data is
 * placed in a dsig:Object of the signature; detached: by the data object's URI), the
 * transformations and the hash algorithm of the reference, and the MIME type and description
 * written into the data object's DataObjectFormat property.
 */
public class DataObjectTreatment
{

  /** Reference type: the data is placed in a dsig:Object of the signature; any other type
   * ("detached") refers to the data by the URI of the data object. */
  public static final String REFERENCE_TYPE_ENVELOPING = "enveloping";

  /**
   * The transformations are applied in list order when the reference is built. The list is stored
   * without copying, so later edits to the caller's list show up here.
   */
  protected List transformationList_;

  protected String hashAlgorithmName_;

  protected String referenceType_;

  protected String mimeType_;

  protected String description_;

  /**
   * Create a new <code>DataObjectTreatment</code>.
   * 
   * @param transformationList
   *          the {@link iaik.server.modules.xml.Transformation}s of the reference, in order
   * @param hashAlgorithmName
   *          the hash algorithm name (e.g. "SHA-256") or URI; <code>null</code> for the default
   * @param referenceType
   *          {@link #REFERENCE_TYPE_ENVELOPING} or "detached"
   * @param mimeType
   *          the MIME type for the DataObjectFormat; <code>null</code> to take the data
   *          object's
   * @param description
   *          the description for the DataObjectFormat, may be <code>null</code>
   */
  public DataObjectTreatment(List transformationList, String hashAlgorithmName,
      String referenceType, String mimeType, String description)
  {
    // All arguments are stored without any checks.
    transformationList_ = transformationList;
    hashAlgorithmName_ = hashAlgorithmName;
    referenceType_ = referenceType;
    mimeType_ = mimeType;
    description_ = description;
  }

  /**
   * @return the transformations
   */
  public List getTransformationList()
  {
    return transformationList_;
  }

  /**
   * @return the hash algorithm name or URI, <code>null</code> for the default
   */
  public String getHashAlgorithmName()
  {
    return hashAlgorithmName_;
  }

  /**
   * @return {@link #REFERENCE_TYPE_ENVELOPING} or "detached"
   */
  public String getReferenceType()
  {
    return referenceType_;
  }

  /**
   * @return the MIME type for the DataObjectFormat, may be <code>null</code>
   */
  public String getMimeType()
  {
    return mimeType_;
  }

  /**
   * @return the description for the DataObjectFormat, may be <code>null</code>
   */
  public String getDescription()
  {
    return description_;
  }
}
