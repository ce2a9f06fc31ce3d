package iaik.server.modules.cmsverify;

import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;
import iaik.asn1.DerCoder;
import iaik.asn1.ObjectID;
import iaik.asn1.SEQUENCE;
import iaik.asn1.structures.AlgorithmID;
import iaik.asn1.structures.PolicyInformation;
import iaik.cms.CertificateSet;
import iaik.cms.SecurityProvider;
import iaik.smime.ess.ESSAttributeValue;
import iaik.utils.CryptoUtils;
import iaik.x509.X509Certificate;
import iaik.x509.attr.AttributeCertificate;

import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Vector;

/**
 * Represents an OtherSigningCertificate attribute.
 */
public class OtherSigningCertificateImpl extends ESSAttributeValue {

	  /**
	   * Represents the object identifier for this attribute.
	   */
	  public static final ObjectID oid = new ObjectID("1.2.840.113549.1.9.16.2.19");

	  /**
	   * The certificate references
	   */
	  private OtherCertID[] certIDs_;

	  /**
	   * The issuer policies.
	   */
	  private PolicyInformation[] policies_;

	  /**
	   * The SecurityProvider.
	   */
	  private SecurityProvider securityProvider_;

	  /**
	   * The ASN1 presentation of this OtherSigningCertificate attribute.
	   */
	  ASN1Object asn1OtherSigningCertificate_;

    /**
     * Default constructor.
     */
    public OtherSigningCertificateImpl() {
    }
 
    /**
     * Creates a <code>OtherSigningCertificate</code> attribute from the given
     * certificate IDs.
     *
     * @param certIDs the certificate references.
     */
    OtherSigningCertificateImpl(OtherCertID[] certIDs) {
      // Stores the caller's array itself, not a copy, so later changes to that array show up in
      // this attribute and in getCertIDs.
      this();
      certIDs_ = certIDs;
    }
 
	  /**
	   * Creates a <code>OtherSigningCertificate</code> attribute from the given
	   * certificates. Uses the default digest algorithm and includes the issuer
	   * and serial of the given certificates.
	   *
	   * @param certs the certificates; the first one is the signer certificate.
	   */
    OtherSigningCertificateImpl(Certificate[] certs) throws NoSuchAlgorithmException, CertificateException {
      // Delegates with includeIssuerSerial set and no SecurityProvider; the null algorithm passed
      // further down selects the default digest.
      this(certs, true, null);
    }
 
    /**
     * Creates a <code>OtherSigningCertificate</code> attribute from the given
     * certificates. Uses the default digest algorithm.
     *
     * @param certs the certificates; the first one is the signer certificate.
     * @param includeIssuerSerial flag indicating whether the issuer and serial
     * field shall be included.
     */
    OtherSigningCertificateImpl(Certificate[] certs, boolean includeIssuerSerial)
      throws NoSuchAlgorithmException, CertificateException {
      this(certs, includeIssuerSerial, null);
    }
 
    /**
     * Creates a <code>OtherSigningCertificate</code> attribute from the given
     * certificates. Uses the default digest algorithm.
     *
     * @param certs the certificates; the first one is the signer certificate.
     * @param includeIssuerSerial flag indicating whether the issuer and serial
     * field shall be included.
     * @param securityProvider the SecurityProvider.
     */
    OtherSigningCertificateImpl(Certificate[] certs, boolean includeIssuerSerial,
      SecurityProvider securityProvider) throws NoSuchAlgorithmException, CertificateException {
      this(certs, null, includeIssuerSerial, securityProvider);
    }

    /**
     * Creates a <code>OtherSigningCertificate</code> attribute from the given
     * certificates.
     *
     * @param certs the certificates; the first one is the signer certificate.
     * @param hashAlgorithm the AlgorithmID of the digest algorithm to be used,
     * or <code>null</code> for the default one.
     * @param includeIssuerSerial flag indicating whether the issuer and serial
     * field shall be included.
     * @param securityProvider the SecurityProvider.
     */
    OtherSigningCertificateImpl(Certificate[] certs, AlgorithmID hashAlgorithm,
      boolean includeIssuerSerial, SecurityProvider securityProvider)
      throws NoSuchAlgorithmException, CertificateException {
      this();

      if (certs == null) {
        throw new NullPointerException("Cannot create " + 
            "OtherSigningCertificate from null certificates!");
      }

      // Only the first entry must be an X.509 public key certificate. Later entries may also be
      // attribute certificates, and any other type fails in createCertID with
      // IllegalArgumentException.
      if (!(certs[0] instanceof X509Certificate)) {
        throw new CertificateException(
            "Cannot create OtherSigningCertificate attribute. " +
            "First cert has to be an X.509 public key certificate!");
      }

      // Assigned before the references are built because createCertID is handed this field.
      this.securityProvider_ = securityProvider;
      
      // Input order is kept, so certIDs_[0] always refers to certs[0], which isSignerCertificate
      // and hashCode rely on.
      Vector certIDs = new Vector();
      // first one has to be X.509 public key certificate
      certIDs.addElement(createCertID(certs[0],
          hashAlgorithm, includeIssuerSerial, securityProvider_));

      if (certs.length > 1) {
        for (int i=1; i<certs.length; i++) {
          certIDs.addElement(createCertID(certs[i], hashAlgorithm, includeIssuerSerial, securityProvider_));
        }
      }

      certIDs_ = new OtherCertID[certIDs.size()];
      certIDs.copyInto(certIDs_);
    }

    /**
     * Creates an <code>OtherSigningCertificate</code> attribute from the given
     * certificate set.
     *
     * @param certSet the certificates (timestamping chain).
     * @param includeIssuerSerial flag indicating whether the issuer and serial
     * field shall be included.
     * @param securityProvider the SecurityProvider.
     *
     * @exception CertificateException if a certificate parsing error occurs.
     * @exception NoSuchAlgorithmException if the digest algorithm is not supported.
     */
    OtherSigningCertificateImpl(CertificateSet certSet, boolean includeIssuerSerial,
        SecurityProvider securityProvider) throws
      NoSuchAlgorithmException, CertificateException {
      // A null certSet throws NullPointerException here, before any checks in the delegated
      // constructor.
      this(certSet.getCertificates(), includeIssuerSerial, securityProvider);
    }

    /**
     * Creates a <code>OtherSigningCertificate</code> attribute from the given
     * certificate set.
     *
     * @param certs the certificates.
     * @param hashAlgorithm the AlgorithmID of the digest algorithm to be used.
     * @param includeIssuerSerial flag indicating whether the issuer and serial
     * field shall be included.
     * @param securityProvider the SecurityProvider.
     */
    OtherSigningCertificateImpl(CertificateSet certs, AlgorithmID hashAlgorithm,
      boolean includeIssuerSerial, SecurityProvider securityProvider) throws NoSuchAlgorithmException, CertificateException {
      this(certs.getCertificates(), hashAlgorithm, includeIssuerSerial, securityProvider);
    }

    /**
     * Creates a <code>OtherSigningCertificate</code> attribute from the given
     * ASN1 representation.
     *
     * @param obj the ASN1 representation of this attribute.
     * @exception CodingException if the ASN1 object cannot be decoded.
     */
    public OtherSigningCertificateImpl(ASN1Object obj) throws CodingException {
      this();
      // decode also keeps obj as the cached encoding, so toASN1Object returns this very object
      // until setPolicies clears it.
      decode(obj);
    }

    /**
     * Set the SecurityProvider to be used.
     *
     * @param securityProvider the SecurityProvider.
     */
    public void setSecurityProvider(SecurityProvider securityProvider) {
      // A null provider is stored here but not handed on, so existing references keep whatever
      // provider they already had.
      this.securityProvider_ = securityProvider;
      if (this.certIDs_ != null && securityProvider != null) {
        for (int i=0; i<certIDs_.length; i++) {
          this.certIDs_[i].setSecurityProvider(this.securityProvider_);
        }
      }
    }

    /**
     * Get the SecurityProvider used.
     *
     * @return the SecurityProvider.
     */
    public SecurityProvider getSecurityProvider() {
      return this.securityProvider_;
    }

    /**
     * Set the policies (policyInfo) in the attribute. Pass <code>null</code>
     * to leave out the policies.
     *
     * @param policies the policies to set in the attribute.
     */
    public void setPolicies(PolicyInformation[] policies) {
      this.policies_ = policies;
      // Without this, an attribute built by decode would keep returning its old encoding from
      // toASN1Object and equals would ignore the new policies.
      clearASN1();
    }

    /**
     * Returns always the object ID <code>OtherSigningCertificate</code> used
     * for this type of attribute.
     *
     * @return <code>OtherSigningCertificate</code> object ID.
     */
    public ObjectID getAttributeType() {
      return oid;
    }

    /**
     * Get the list of the certificates (certificate references). The first
     * element in the returned array is always the singers certificate (or
     * the certificate to which the attribute refers to).
     *
     * @return the certIDs_ the list of certificate references.
     */
    public OtherCertID[] getCertIDs() {
      return this.certIDs_;
    }

    /**
     * Get the certID (certificate reference) for the given certificate.
     *
     * @param cert the certificate for which to retrieve the
     * corresponding OtherCertID.
     *
     * @return the OtherCertID for the given certificate.
     *
     * @throws NullPointerException if the given certificate is null.
     */
    public OtherCertID getCertID(Certificate cert) {
      if (cert == null) {
        throw new NullPointerException("Certificate must not be null!");
      }
      return getCertID(cert, false);
    }

    /**
     * Get the certID (certificate reference) for the given certificate.
     * If ignoreFirst is set to true, the certificate reference of the first
     * certificate in the list is ignored.
     *
     * @param cert the certificate for which to retrieve the
     * corresponding OtherCertID.
     * @param ignoreFirst indicates whether the entry at <code>certIDs_[0]</code>
     * shall be ignored.
     *
     * @return the OtherCertID for the given certificate.
     */
    private OtherCertID getCertID(Certificate cert, boolean ignoreFirst) {
      try {
        if (this.certIDs_ != null) {
          // get the starting index....
          int start = (ignoreFirst ? 1 : 0);
          // With ignoreFirst set, certIDs_[0] is never consulted; the first match in list order is
          // returned.
          for (int i = start; i < this.certIDs_.length; i++) {
            OtherCertID certID = this.certIDs_[i];
            if (certID.identifiesCert(cert)) {
              return certID;
            }
          }
          return null;
        }
        return null;
      }
      catch (NoSuchAlgorithmException ex) {
        // A digest that cannot be computed counts as no match, so the certificate looks
        // unreferenced instead of raising an error.
        return null;
      }
    }

    /**
     * If <code>certIDs_[0]</code> contains a matching OtherCertID,
     * it is likely that the attribute is contained in the certificate defined
     * by OtherCertID.
     *
     * @param certificate the certificate to check.
     *
     * @return true if the given certificate matches the OtherCertID, false
     * otherwise.
     *
     * @exception NoSuchAlgorithmException could not compute the digest
     * required for comparison.
     */
    public boolean isSignerCertificate(X509Certificate certificate)
      throws NoSuchAlgorithmException {
      // get the first certID....
      if (this.certIDs_ != null && this.certIDs_.length > 0) {
        // Only the first reference is compared; a match with any later reference never makes this
        // true.
        OtherCertID certID = this.certIDs_[0];
        return certID.identifiesCert(certificate);
      }
      // if not found, just return true.
      return true;
    }

    /**
     * Get those certificates out of the certificates list that are contained
     * in this OtherCertID _list_ (except for the signer certificate which is
     * always included). If this attribute does not contain a list (but only
     * the signer certificate), the original certificate list is returned.
     *
     * @param certificates the certificates to filter
     *
     * @return the authorized certificates contained in certificates.
     */
    public Certificate[] getAuthorizedCertificates(Certificate[] certificates) {
      // ignore first cert in the given certificates list
      // this is the signer certificate which is always authorized.
      return getAuthorizedCertificates(certificates, true);
    }

    /**
     * Get those certificates out of the certificates list that are contained
     * in this OtherCertID _list_ (except for the signer certificate which is
     * always included). If this attribute does not contain a list (but only
     * the signer certificate), the given list is returned. If no authorized
     * certificates exist, <code>null</code> is returned.
     *
     * @param certificates the certificates to filter.
     * @param ignoreFirst indicates whether the first entry in the given
     * certificate list (signer certificate) shall be ignored.
     *
     * @return the authorized certificates contained in certificates.
     */
    private Certificate[] getAuthorizedCertificates(Certificate[] certificates,
        boolean ignoreFirst) {
      // With no list, or only the signer reference, there is nothing to filter by, so the caller's
      // own array is returned unchanged, even when it is null.
      if (this.certIDs_ == null || this.certIDs_.length <= 1) {
        return certificates;
      }
      Vector authorizedCerts = new Vector();
      // Example: with three references and four certificates, two of which match references after
      // certIDs_[0], the result holds those two in input order.
      for (int i = 0; i < certificates.length; i++) {
        OtherCertID certID = getCertID(certificates[i], ignoreFirst);
        if (certID != null) {
          authorizedCerts.addElement(certificates[i]);
        }
      }
      if (authorizedCerts.isEmpty()) {
        return null;
      }
      Certificate[] certs = new Certificate[authorizedCerts.size()];
      authorizedCerts.copyInto(certs);
      return certs;
    }

    /**
     * Get the policies (policyInfo) present in this attribute.
     *
     * @return the policies present in this attribute (or null if no policies
     * are present).
     */
    public PolicyInformation[] getPolicies() {
      return this.policies_;
    }

    /**
     * Get the number of policies present in this attribute.
     *
     * @return the number of policies present in this attribute.
     */
    public int countPolicies() {
      return ((this.policies_ == null) ? 0 : this.policies_.length);
    }

    /**
     * Decodes this <code>OtherSigningCertificate</code> attribute from its ASN1
     * representation.
     *
     * @param obj the ASN1 representation of this attribute.
     * @exception CodingException if the ASN1 object cannot be decoded.
     */
    public void decode(ASN1Object obj) throws CodingException {

      // certIDs first.
      ASN1Object certIDList = obj.getComponentAt(0);
      // The first component is the sequence of references; an empty sequence gives a zero-length
      // array, not null.
      int count = certIDList.countComponents();
      this.certIDs_ = new OtherCertID[count];
      for (int i=0; i<count; i++) {
        this.certIDs_[i] = new OtherCertID(certIDList.getComponentAt(i));
      }

      // read policies if present.
      if (obj.countComponents() == 2) {
        ASN1Object policiesList = obj.getComponentAt(1);
        count = policiesList.countComponents();
        this.policies_ = new PolicyInformation[count];
        for (int i=0; i<count; i++) {
          this.policies_[i] = new PolicyInformation(policiesList.getComponentAt(i));
        }
      }
      // Cached so that toASN1Object and equals reuse the decoded form as received instead of
      // rebuilding it.
      this.asn1OtherSigningCertificate_ = obj;
    }

    /**
     * Get the ASN1 representation of <code>OtherSigningCertificate</code> attribute.
     */
     public ASN1Object toASN1Object() {
       // Only decode sets this cache; a built encoding is not stored, so each call without it
       // constructs a new SEQUENCE.
       if (this.asn1OtherSigningCertificate_ != null) {
         return this.asn1OtherSigningCertificate_;
       }

       SEQUENCE otherSigningCert = new SEQUENCE();
       SEQUENCE certIDs = new SEQUENCE();
       // A null reference list still produces an empty inner SEQUENCE, so decode always finds the
       // references at index 0.
       if (this.certIDs_ != null) {
         for (int i=0; i<this.certIDs_.length; i++) {
           certIDs.addComponent(this.certIDs_[i].toASN1Object());
         }
       }
       // add certIDs
       otherSigningCert.addComponent(certIDs);

       // add policies, if present
       if (this.policies_ != null) {
         SEQUENCE policyInfos = new SEQUENCE();
         for (int i=0; i<this.policies_.length; i++) {
           policyInfos.addComponent(this.policies_[i].toASN1Object());
         }
         otherSigningCert.addComponent(policyInfos);
       }

       return otherSigningCert;
     }

    /**
     * Indicates whether some other object is "equal to" this one (equaling
     * objects are OtherSigningCertificate attributes with equal DER encodings).
     *
     * @param obj the object with which to compare.
     * @return true if this object is the same as the obj argument;
     * false otherwise.
     */
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      if (!(obj instanceof OtherSigningCertificateImpl)) {
        return false;
      }
      // Both sides are encoded on every call, so the cost grows with the number of references and
      // policies.
      return CryptoUtils.equalsBlock(DerCoder.encode(toASN1Object()),
         DerCoder.encode(((OtherSigningCertificateImpl)obj).toASN1Object()));
    }

    /**
    * Returns a hashcode for this OtherSigningCertificate attribute. It is defined
    * as being the hashcode from the first OtherCertID.
    *
    * @return a hash code value for this OtherSigningCertificate attribute.
    */
    public int hashCode() {
      if (this.certIDs_ != null && this.certIDs_.length > 0) {
        // Only the first reference feeds the hash, so attributes differing only in later
        // references or in policies share a hash code.
        return this.certIDs_[0].hashCode();
      }
      return super.hashCode();
    }

    /**
     * Returns a string representation of this <code>OtherSigningCertificate</code>
     * attribute.
     *
     * @return a string presentation of this <code>OtherSigningCertificate</code>.
     */
    public String toString() {
      StringBuffer buf = new StringBuffer();
      buf.append("Signing Certificate:\n");

      if (this.certIDs_ != null) {
        for (int i=0; i<this.certIDs_.length; i++) {
          buf.append("certID[" + i + "]: \n" + this.certIDs_[i]);
        }
      }

      if (this.policies_ != null) {
        for (int i=0; i<this.policies_.length; i++) {
          buf.append("policy[" + i + "]: \n" + this.policies_[i] + "\n");
        }
      }
      return buf.toString();
    }

    /**
     * Create the OtherCertID for the given certificate. Use the given
     * algorithm or the default one if parameter algorithm is <code>null</code>.
     * 
     * @param cert the certificate for which to create the OtherCertID.
     * @param hashAlgorithm the digest algorithm to be used.
     * @param includeIssuerSerial flag indicating whether the issuer and serial
     * field shall be included
     * @param securityProvider the SecurityProvider to use.
     * 
     * @return the OtherCertID for the given certificate.
    * @exception CertificateException if a certificate parsing error occurs.
    * @exception NoSuchAlgorithmException if the digest algorithm is not supported.
     */
    OtherCertID createCertID(Certificate cert, AlgorithmID hashAlgorithm,
        boolean includeIssuerSerial, SecurityProvider securityProvider)
      throws CertificateException, NoSuchAlgorithmException {

      OtherCertID certID;
      if (cert instanceof X509Certificate) {
        // A null hashAlgorithm selects the OtherCertID constructor without an algorithm argument,
        // leaving the digest choice to OtherCertID.
        certID = (hashAlgorithm == null) ? 
            new OtherCertID((X509Certificate)cert,
                includeIssuerSerial, securityProvider) :
            new OtherCertID(hashAlgorithm, (X509Certificate)cert, 
                includeIssuerSerial, securityProvider);
      }
      else if (cert instanceof AttributeCertificate) {
        certID = (hashAlgorithm == null) ? 
            new OtherCertID((AttributeCertificate)cert,
                includeIssuerSerial, securityProvider) :
            new OtherCertID(hashAlgorithm, (AttributeCertificate)cert,
                includeIssuerSerial, securityProvider);
      }
      else {
        // Also reached for a null cert, since instanceof is false for null.
        throw new IllegalArgumentException("Cannot create CertID. " +
            "Certificate has to be X509Certificte or AttributeCertificate!");
      }
      return certID;
    }

    /**
     * Clears this attribute's ASN1-encoded form. The ASN1 presentation of
     * the attribute need to be build newly after changing it's state.
     */
    void clearASN1() {
      // Must follow any change to encoded state; otherwise a decoded attribute keeps returning its
      // old encoding.
      this.asn1OtherSigningCertificate_ = null;
    }

}
