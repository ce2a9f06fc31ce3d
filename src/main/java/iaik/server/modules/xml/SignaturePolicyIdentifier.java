package iaik.server.modules.xml;

/**
 * The XAdES SignaturePolicyIdentifier property: either an implied policy or an explicit one,
 * given by its identifier and the digest of the policy document.
 */
public interface SignaturePolicyIdentifier extends Property {

  /**
   * Tells whether the policy is implied by the signed data and its context.
   * 
   * @return <code>true</code> for SignaturePolicyImplied
   */
  boolean isImplied();

  /**
   * Returns the identifier of an explicit policy.
   * 
   * @return the identifier, <code>null</code> for an implied policy
   */
  ObjectIdentifier getSigPolicyId();

  /**
   * Returns the URI of the digest algorithm of the policy hash.
   * 
   * @return the digest algorithm URI, <code>null</code> for an implied policy
   */
  String getSigPolicyHashAlgorithm();

  /**
   * Returns the digest value of the policy document.
   * 
   * @return the digest value, <code>null</code> for an implied policy
   */
  byte[] getSigPolicyHashValue();
}
