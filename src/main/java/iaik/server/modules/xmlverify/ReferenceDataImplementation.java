/*
 * Wraps one dsig:Reference. The constructor copies its Id, URI and Type, checks the URI syntax and
 * logs the read. Later the verification module takes the Reference back through getReference,
 * validates it and stores the outcome with setReferenceVerificationResult. toString shows the
 * reference and its outcome for logging.
 */
package iaik.server.modules.xmlverify;

import iaik.logging.Log;
import iaik.servertools.Constants;
import iaik.xml.crypto.utils.URI;
import iaik.xml.crypto.utils.URIException;

import javax.xml.crypto.dsig.Reference;

/**
 * Reads a dsig:Reference once, in the constructor; the outcome of its hash value check is set
 * by the verification.
 */
class ReferenceDataImplementation
  implements ReferenceData
{


  protected Reference reference_;

  /**
   * A one-based position assigned by the caller; readReferences numbers SignedInfo references from
   * 1.
   */
  protected int referenceIndex_;

  protected String referenceID_;

  protected String uri_;

  protected String type_;

  /**
   * -1 until the hash value has been checked.
   */
  protected Integer referenceVerificationResult_ = new Integer(-1);


  /**
   * A URI that is not RFC 2396 compliant is rejected with a ReferenceException.
   */
  protected ReferenceDataImplementation(
    Reference reference,
    int referenceIndex,
    Log log
  )
    throws ReferenceException
  {
    reference_ = reference;
    referenceIndex_ = referenceIndex;
    referenceID_ = reference.getId();
    uri_ = reference.getURI();
    type_ = reference.getType();
    // A reference without a URI attribute gives a null URI; that is accepted and the syntax check
    // is skipped.
    if (uri_ != null) {
      try {
        // The URI object is built only so that its parser throws on bad syntax; the object itself
        // is discarded.
        new URI(uri_);
      } catch (URIException e) {
        // The ":1" suffix marks this throw site in the unique identifier, so the failing place can
        // be told apart in logs.
        throw new ReferenceException(
          "Reference " + referenceIndex + " has an invalid URI: " + uri_,
          e,
          getClass().getName() + ":1"
        );
      }
    }
    // The log is not kept, and it must be non-null because it is used right here.
    log.debug(null, "Reference " + referenceIndex + " read: URI " + uri_, null);
  } // end ReferenceDataImplementation(Reference, int, Log)


  public int getReferenceIndex()
  {
    return referenceIndex_;
  } // end getReferenceIndex()


  public String getReferenceID()
  {
    return referenceID_;
  } // end getReferenceID()


  public String getURI()
  {
    return uri_;
  } // end getURI()


  public String getType()
  {
    return type_;
  } // end getType()


  public Integer getReferenceVerificationResult()
  {
    return referenceVerificationResult_;
  } // end getReferenceVerificationResult()


  /**
   * The module writes 0 for valid and 1 for invalid; any other value prints as unknown in
   * toString.
   */
  protected void setReferenceVerificationResult(Integer referenceVerificationResult)
  {
    referenceVerificationResult_ = referenceVerificationResult;
  } // end setReferenceVerificationResult(Integer)


  /**
   * The reference read by the constructor.
   */
  protected Reference getReference()
  {
    return reference_;
  } // end getReference()


  public String toString()
  {
    StringBuffer buffer = new StringBuffer(256);
    buffer.append("reference ");
    buffer.append(referenceIndex_);
    buffer.append(": URI \"");
    buffer.append(uri_);
    buffer.append("\", ID ");
    buffer.append(referenceID_);
    buffer.append(", type ");
    buffer.append(type_);
    buffer.append(Constants.LINE_SEPARATOR);
    buffer.append("hash value: ");
    String resultString;
    // e.g. a failed third reference with URI #data and no Id or Type prints "reference 3: URI
    // "#data", ID null, type null", then a line "hash value: INVALID".
    switch (referenceVerificationResult_.intValue()) {
      case -1: resultString = "not verified"; break;
      case 0: resultString = "valid"; break;
      case 1: resultString = "INVALID"; break;
      default: resultString = "unknown"; break;
    } // end switch()
    buffer.append(resultString);
    return buffer.toString();
  } // end toString()


} // end class ReferenceDataImplementation
