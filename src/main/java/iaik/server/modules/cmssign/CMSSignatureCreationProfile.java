package iaik.server.modules.cmssign;

import iaik.server.modules.keys.AlgorithmUnavailableException;
import iaik.server.modules.keys.KeyEntryID;

import java.util.List;
import java.util.Set;

/**
 * The settings of a CMS signature creation.
 *
 */
public interface CMSSignatureCreationProfile
{
  /**
   * Returns the IDs of the keys that may be used.
   *
   * @return a Set of {@link KeyEntryID}s
   */
  public Set getKeySet();

  /**
   * Returns the signature algorithm name (e.g. <code>SHA256withRSA</code>) to be used with the
   * given key.
   *
   * @param keyEntryID the selected key
   * @return the signature algorithm name
   * @throws AlgorithmUnavailableException if there is no algorithm for this key
   */
  public String getSignatureAlgorithmName(KeyEntryID keyEntryID) throws AlgorithmUnavailableException;

  /**
   * Returns the signed properties; the first, if any, must be a
   * {@link iaik.server.modules.cmsverify.SigningTime}.
   *
   * @return the signed properties, may be null
   */
  public List getSignedProperties();

  /**
   * Whether the content is left out of the SignedData (detached signature).
   *
   * @return true for a detached, false for an attached signature
   */
  public boolean isDetached();

  /**
   * Returns the MIME type of the content, written as signed attribute.
   *
   * @return the MIME type, or null for none
   */
  public String getMimeType();
}
