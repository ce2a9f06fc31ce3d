/*
 * A checked exception for CMS signature creation failures. It adds nothing to IAIKException beyond
 * its type, which lets callers catch it separately.
 */
package iaik.server.modules.cmssign;

import iaik.server.modules.IAIKException;

/**
 * Exception signalling a failure during CMS signature creation.
 *
 */
public class CMSSignatureCreationException extends IAIKException
{
  /**
   * Constructor.
   *
   * @param reason a detailed description of this module exception
   * @param wrapped the wrapped exception
   * @param uniqueIdentifier the unique identifier of this module
   */
  public CMSSignatureCreationException(String reason, Throwable wrapped, String uniqueIdentifier)
  {
    super(reason, wrapped, uniqueIdentifier);
  }
}
