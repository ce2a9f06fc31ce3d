/*
 * Builds a CMS signature object from a creation profile. It merges the caller's extra signed
 * properties with the profile's own and takes the signing time from a SigningTime property, or
 * uses the current time. It then selects a private key through the key module, using a certificate
 * filter bound to that time, and checks that the raw form of the profile's algorithm is one the
 * chosen key supports. Each failure point raises CMSSignatureCreationException tagged with the
 * class name and its own numeric suffix, from 1 to 12.
 */
package iaik.server.modules.cmssign;

import iaik.asn1.structures.AlgorithmID;
import iaik.logging.Log;
import iaik.logging.TransactionId;
import iaik.server.modules.cmsverify.SigningTime;
import iaik.server.modules.crypto.CryptoModule;
import iaik.server.modules.crypto.CryptoModuleFactory;
import iaik.server.modules.keys.AlgorithmUnavailableException;
import iaik.server.modules.keys.CertificateFilter;
import iaik.server.modules.keys.KeyEntryID;
import iaik.server.modules.keys.KeyModule;
import iaik.server.modules.keys.KeyModuleFactory;
import iaik.server.modules.keys.SignatureValueCreationException;
import iaik.server.modules.keys.UnavailableKeyException;
import iaik.server.modules.keys.UnknownKeyException;

import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Security Layer CMS Signature Creation Module.
 *
 */
public class SecurityLayerCreationModule
  implements CMSSignatureCreationModule
{


  protected Log log_ = null;
  /**
   * Overwritten at the start of every createSignature call; the log calls and the created
   * signature use whichever value was set last.
   */
  protected TransactionId transactionId_;

  /**
   * Constructor.
   * @param log Log
   */
  public SecurityLayerCreationModule(Log log, TransactionId transactionId)
  {
    log_ = log;
    transactionId_ = transactionId;
  }

  /**
   * @see iaik.server.modules.Module#getLog()
   */
  public Log getLog()
  {
    return log_;
  }

  /**
   * @see iaik.server.modules.Module#setLog(iaik.logging.Log)
   */
  public void setLog(Log log)
  {
    log_ = log;
  }

  protected void setTransactionId(TransactionId transactionId)
  {
    transactionId_ = transactionId;
  }

  protected TransactionId getTransactionId()
  {
    return transactionId_;
  }

  /**
   * Create a CMS signature.
   *
   * Following parameter names must be used by this module:
   *
   * none
   *
   * @param profile CMSSignatureCreationProfile
   * @param additionalSignedProperties List
   * @param transactionId Optional TransactionId
   * @throws CMSSignatureCreationException
   * @return CMSSignature the created signature
   */
  public CMSSignature createSignature(CMSSignatureCreationProfile profile,
    List additionalSignedProperties,
    TransactionId transactionId)
    throws CMSSignatureCreationException
  {
    // Set before the first log call so that every message of this request carries the caller's
    // transaction ID rather than the one given at construction.
    setTransactionId(transactionId);
    log_.debug(transactionId_, "Signature creation request received!", null);

    // With the declared parameter type, this test fails only for a null profile, so it turns a
    // null argument into error code 1 instead of a NullPointerException at getKeySet.
    if (!(profile instanceof CMSSignatureCreationProfile))
      throw new CMSSignatureCreationException("Parameter profile is not an instance of CMSSignatureCreationProfile.", null, getClass().getName() + ":1");
    CMSSignatureImpl signature = null;

    Set keyIDs = profile.getKeySet();

    log_.debug(transactionId_, "Creating Key- and CryptoModule", null);

    // get available KeyModule
    KeyModule keyModule = KeyModuleFactory.getInstance(transactionId_);
    if (keyModule == null)
      throw new CMSSignatureCreationException("No KeyModule available!", null, getClass().getName() + ":2");
    log_.debug(transactionId_, "KeyModule successfully created!", null);

    // get CryptoModule
    CryptoModule cryptoModule = CryptoModuleFactory.getInstance(transactionId_);
    if (cryptoModule == null)
      throw new CMSSignatureCreationException("No CryptoModule available!", null, getClass().getName() + ":3");

    // get signedProperties
    List properties = profile.getSignedProperties();
    // The lists are merged only when extra properties exist. Profile [A] plus extra [B] gives a
    // new Vector [A, B], which leaves the profile's list unchanged. With a null or empty profile
    // list, the caller's list is used as is, without a copy.
    if(additionalSignedProperties != null && additionalSignedProperties.size() > 0)
    {
      if(properties != null && properties.size() > 0)
      {
        properties =new Vector(properties);
        properties.addAll(additionalSignedProperties);
      }
      else
        properties = additionalSignedProperties;
    }
    // Default for a null or empty property list; a SigningTime property below replaces it.
    Date signingTime = new Date();
    // check for SigningTimeProperty
    if(properties != null)
    {
      Iterator signedPropertiesIterator = properties.iterator();
      // Only the first element is examined: a SigningTime there supplies the time, and any other
      // type stops creation with code 4. Elements after the first are not inspected here.
      if(signedPropertiesIterator.hasNext())
      {
        Object signedProperty = signedPropertiesIterator.next();

        if(signedProperty instanceof SigningTime)
          signingTime = ((SigningTime)signedProperty).getSigningTime();
        else
          throw new CMSSignatureCreationException("Only SigningTime property may be set from outside", null, getClass().getName() + ":4");
      }
    }

    if (log_.isDebugEnabled())
    {
      log_.debug(transactionId_, "SigningTime is " + signingTime, null);
    }

    try {
      // The filter receives the signing time, so which key is selected can depend on the time
      // chosen above.
      CertificateFilter certificateFilter = new CMSCertificateFilter(signingTime, log_, transactionId_);

      // The candidate keys come from the profile's key set; the filter decides which entry is
      // acceptable.
      KeyEntryID keyID = keyModule.selectPrivateKeyEntryID(keyIDs, certificateFilter);

      if (log_.isDebugEnabled())
        log_.debug(transactionId_, "KeyID for this CMS signature obtained: " + keyID.getCertificateIssuer(), null);
      // algorithms for this signature
      String signatureAlgorithmName = null;

      try
      {
        // The algorithm name is resolved per key, so it is asked only after a key has been chosen.
        signatureAlgorithmName = profile.getSignatureAlgorithmName(keyID);
      }
      catch (AlgorithmUnavailableException e)
      {
        throw new CMSSignatureCreationException(e.getMessage(), e, getClass().getName() + ":5");
      }

      if (signatureAlgorithmName == null)
        throw new CMSSignatureCreationException("signatureAlgorithmName must not be null", null, getClass().getName() + ":6");
      // algorithms for this signature
      CMSSignatureAlgorithm cmsSignatureAlgorithm = CMSSigSecurityProvider.getSignatureAlgorithm(signatureAlgorithmName);
      if (cmsSignatureAlgorithm == null)
        throw new CMSSignatureCreationException("Signature algorithm " + signatureAlgorithmName + " not supported", null, getClass().getName() + ":7");
      AlgorithmID signatureAlgorithmID = cmsSignatureAlgorithm.getSignatureAlgorithmID();

      String rawSignatureAlgorithmName = null;
      try
      {
        // The AlgorithmID is mapped back to the raw algorithm name, the form in which the key
        // module reports what a key can do.
        rawSignatureAlgorithmName = CMSSigSecurityProvider.getSignatureAlgorithmName(signatureAlgorithmID);
      }
      catch (NoSuchAlgorithmException e)
      {
        String message = "Signature algorithm " + signatureAlgorithmName + " not supported!";
        log_.error(transactionId_, message, null);
        throw new CMSSignatureCreationException(message, null, getClass().getName() + ":8");
      }

      // Names are compared case-insensitively, so "sha256withrsa" matches "SHA256withRSA". An
      // empty set leaves supported false and ends in code 9.
      Set supportedRawSignatureAlgorithms = keyModule.getSupportedRawSignatureAlgorithms(keyID);
      Iterator supportedAlgorithms = supportedRawSignatureAlgorithms.iterator();

      // chek whether the corredponding raw signature algorithm available
      boolean supported = false;
      String supportedAlgorithm = null;
      while(supportedAlgorithms.hasNext())
      {
        supportedAlgorithm = (String)supportedAlgorithms.next();
        if(rawSignatureAlgorithmName.equalsIgnoreCase(supportedAlgorithm))
        {
          supported = true;
          break;
        }
      } // end while

      // obviously, selected signature algorithm is not supported
      if(!supported)
      {
        String message = "Signature algorithm " + signatureAlgorithmName + " not supported for KeyID " + keyID.getCertificateIssuer();
        log_.error(transactionId_, message, null);
        throw new CMSSignatureCreationException(message, null, getClass().getName() + ":9");
      }

      AlgorithmID hashAlgorithmID = cmsSignatureAlgorithm.getHashAlgorithmID();

      if (log_.isDebugEnabled())
      {
        log_.debug(transactionId_, "Signature algorithm is: " + signatureAlgorithmName + "(" + signatureAlgorithmID.getAlgorithm().getID() + ")", null);
        log_.debug(transactionId_, "Hash algorithm is: " + cmsSignatureAlgorithm.getHashAlgorithm() + "(" + hashAlgorithmID.getAlgorithm().getID() + ")", null);
      }

      // CertificatePath for this signature
      List certificateChainList = keyModule.getPrivateKeyEntry(keyID).getCertificateChain();

      log_.debug(transactionId_, "CertificateChain for selected KeyID obtained successfully!", null);

      // The signature object receives the chosen key, both modules, the key's certificate chain,
      // the merged properties, both algorithm IDs and the signing time.
      signature = new CMSSignatureImpl(log_, transactionId_, profile, keyID, cryptoModule, keyModule, certificateChainList, properties, hashAlgorithmID, signatureAlgorithmID, signingTime);
      log_.debug(transactionId_, "Instance of cms signature created!", null);
      return signature;

    } catch (SignatureValueCreationException svce)
    {
      // Checked exceptions from the key module are mapped to codes 10, 11 and 12, and the original
      // exception is kept as the cause.
      String message = "CMS signature creation failed: " + svce.getMessage();
      log_.error(transactionId_, message, svce);
      throw new CMSSignatureCreationException(message, svce, getClass().getName() + ":10");
    } catch (UnknownKeyException uke) {
      String message = "Key not found: " + uke.getMessage();
      log_.error(transactionId_, message, uke);
      // The thrown message omits the key module's detail text, which appears only in the logged
      // message.
      throw new CMSSignatureCreationException("Key not found! ", uke, getClass().getName() + ":11");
    } catch (UnavailableKeyException uke) {
      String message = "No key found: " + uke.getMessage();
      log_.error(transactionId_, message, uke);
      throw new CMSSignatureCreationException(message, uke, getClass().getName() + ":12");
    }
  } // createSignature
} // class SecurityLayerCreationModule
