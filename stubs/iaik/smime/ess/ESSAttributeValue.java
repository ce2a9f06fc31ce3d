// Stand-in for the outside package iaik.smime.ess, written from this project's calls; hands on to BouncyCastle.
package iaik.smime.ess;

import iaik.asn1.structures.AttributeValue;

/**
 * Base of the ESS (RFC 2634 / RFC 5035) attribute values.
 */
public abstract class ESSAttributeValue extends AttributeValue {
}
