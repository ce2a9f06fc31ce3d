/*
 * Marks a failure to turn a transformation into a JSR 105 transform. It adds nothing to its
 * superclass except its type, so callers can catch transformation failures apart from other
 * creation failures.
 */
package iaik.server.modules.xmlsign;

/**
 * Thrown if a transformation cannot be converted to a JSR 105 transform.
 */
public class TransformationException extends XMLSignatureCreationException
{

  /**
   * Creates a new <CODE>TransformationException</CODE>.
   * 
   * @param reason
   *          the reason of this exception
   * @param wrapped
   *          the exception which caused this exception, may be <CODE>null</CODE>
   * @param uniqueIdentifier
   *          the identifier of the throw site, ClassName:errorNumber
   */
  public TransformationException(String reason, Throwable wrapped, String uniqueIdentifier)
  {
    super(reason, wrapped, uniqueIdentifier);
  }
}
