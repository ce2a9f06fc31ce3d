package iaik.server.modules.xml;

/**
 * A canonicalization algorithm, used as a transformation or for the SignedInfo.
 */
public interface Canonicalization extends Transformation {

  /** Exclusive canonical XML. */
  String EXC_C14N = "http://www.w3.org/2001/10/xml-exc-c14n#";
}
