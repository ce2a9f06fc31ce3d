/*
 * Unchecked exception that ExternalReferenceChecker throws when a URL's host cannot be resolved to
 * an IP address, carrying the resolver's cause.
 */
package iaik.server.modules.xml;

import iaik.server.modules.IAIKRuntimeException;

public class ExternalReferenceCheckerException extends IAIKRuntimeException {
  public ExternalReferenceCheckerException(String reason,
      Throwable wrapped, String uniqueIdentifier){

    super(reason, wrapped, uniqueIdentifier);
  }
}
