// Stand-in for the outside package iaik.smime.ess, written from this project's calls; hands on to BouncyCastle.
package iaik.smime.ess;

import iaik.asn1.ObjectID;

/**
 * The ContentHints attribute (RFC 2634); subclasses do the coding.
 */
public abstract class ContentHints extends ESSAttributeValue {

  /** id-aa-contentHint. */
  public static final ObjectID oid = new ObjectID("1.2.840.113549.1.9.16.2.4", "ContentHints");
}
