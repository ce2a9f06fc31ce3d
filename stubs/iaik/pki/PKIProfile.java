// Stand-in for the outside package iaik.pki, written from this project's calls; hands on to the
// JDK's PKIX CertPathValidator.
package iaik.pki;

import java.security.GeneralSecurityException;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A certificate validation profile: the trust anchors a certificate chain is validated against
 * (PKIX, revocation checking off).
 */
public class PKIProfile {

  /** Validation code: the chain leads to a trust anchor and is valid at the validation time. */
  public static final Integer TRUSTED = Integer.valueOf(0);

  /** Validation code: the chain does not lead to a trust anchor. */
  public static final Integer NO_TRUSTED_ROOT = Integer.valueOf(1);

  /** Validation code: a certificate of the chain is outside its validity period. */
  public static final Integer OUTSIDE_VALIDITY_PERIOD = Integer.valueOf(2);

  /** The trust anchors. */
  protected Set trustAnchors_;

  /**
   * @param trustAnchors the trusted certificates ({@link X509Certificate}s).
   */
  public PKIProfile(Collection trustAnchors) {
    trustAnchors_ = new LinkedHashSet(trustAnchors);
  }

  /**
   * Validates a certificate chain at the given time.
   * @param certificateChain the chain ({@link X509Certificate}s), the end entity certificate first.
   * @param validationTime the time of validation, <code>null</code> for now.
   * @return {@link #TRUSTED}, {@link #NO_TRUSTED_ROOT} or {@link #OUTSIDE_VALIDITY_PERIOD}.
   */
  public Integer validateCertificate(List certificateChain, Date validationTime) {
    Date time = (validationTime == null) ? new Date() : validationTime;
    // The path ends before the first certificate that is a trust anchor itself.
    List path = new ArrayList();
    for (Iterator it = certificateChain.iterator(); it.hasNext();) {
      X509Certificate cert = (X509Certificate) it.next();
      if (trustAnchors_.contains(cert)) {
        if (path.isEmpty()) {
          return cert.getNotBefore().after(time) || cert.getNotAfter().before(time)
              ? OUTSIDE_VALIDITY_PERIOD : TRUSTED;
        }
        break;
      }
      path.add(cert);
    }
    if (path.isEmpty()) {
      return NO_TRUSTED_ROOT;
    }
    try {
      Set anchors = new HashSet();
      for (Iterator it = trustAnchors_.iterator(); it.hasNext();) {
        anchors.add(new TrustAnchor((X509Certificate) it.next(), null));
      }
      PKIXParameters params = new PKIXParameters(anchors);
      params.setRevocationEnabled(false);
      params.setDate(time);
      CertPathValidator.getInstance("PKIX").validate(
          CertificateFactory.getInstance("X.509").generateCertPath(path), params);
      return TRUSTED;
    } catch (CertPathValidatorException e) {
      CertPathValidatorException.Reason reason = e.getReason();
      return (reason == CertPathValidatorException.BasicReason.EXPIRED
          || reason == CertPathValidatorException.BasicReason.NOT_YET_VALID)
          ? OUTSIDE_VALIDITY_PERIOD : NO_TRUSTED_ROOT;
    } catch (GeneralSecurityException e) {
      return NO_TRUSTED_ROOT;
    }
  }
}
