package iaik.server.modules.xmlsign;

import iaik.logging.Log;
import iaik.logging.TransactionId;
import iaik.server.modules.keys.CertificateFilter;
import iaik.server.modules.keys.KeyEntryID;
import iaik.server.modules.keys.KeyModule;
import iaik.server.modules.keys.KeyModuleFactory;
import iaik.server.modules.keys.SignatureValueCreationException;
import iaik.server.modules.keys.UnavailableKeyException;
import iaik.server.modules.keys.UnknownKeyException;
import iaik.server.modules.xml.DataObject;
import iaik.server.modules.xml.SigningTime;
import iaik.server.modules.xml.XMLDataObject;
import iaik.server.modules.xml.XMLSignature;
import iaik.x509.X509Certificate;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Picks a private key from the key module and builds the signature, choosing the implementation
 * class by XAdES version string.
 */
public class SecurityLayerCreationModule implements XMLSignatureCreationModule
{
  protected Log log_ = null;

  protected TransactionId transactionId_;

  /**
   * Constructor.
   */
  public SecurityLayerCreationModule(Log log, TransactionId transactionId)
  {
    log_ = log;
    transactionId_ = transactionId;
  }

  //
  // Implement XMLSignatureCreationModule interface
  //

  /**
   * Get the log to which to write information.
   * 
   * @return the Log. May be <code>null</code>.
   */
  public Log getLog()
  {
    return log_;
  }

  /**
   * Set the log to which to write information.
   * <p>
   * @param log the log. May be <code>null</code>.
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
    return (transactionId_);
  }

  /**
   * Create an XML signature for a set of data objects based on the
   * supplied {@link XMLSignatureCreationProfile}, using XAdES version 1.1.1.
   * <p>
   * Note: For enveloped XML signature structures use
   * {@link XMLSignatureCreationProfile}'s get/set methods.
   * <p>
   * Please check the javadoc of components of interest for further
   * information.
   * <p>
   * @param dataObjectList the data object list. Must not be <code>null</code>.
   * @param profile the XML signature creation profile describing the signature format (and some minor options)
   * @param additionalSignedProperties additional signed properties to be included within the signature.
   * May be <code>null</code>.
   * @param signatureParentElement The root element for the signature.
   * @param transactionId the transaction ID of the current request. May not be <code>null</code>.
   * <p>
   * @return the signature.
   * <p>
   * @throws XMLSignatureCreationException in case of general errors during XML signature creation
   * (<strong>SEE getErrorCode() FOR FINER GRAINED ERROR CAUSE</strong>).
   */
  public XMLSignature createSignature(List dataObjectList, XMLSignatureCreationProfile profile,
      List additionalSignedProperties, XMLDataObject signatureParentElement, TransactionId transactionId)
      throws XMLSignatureCreationException
  {
    // Fixes the XAdES version at "1.1.1", the same one the other overload uses when given null.
    return createSignature(dataObjectList, profile, additionalSignedProperties, signatureParentElement, "1.1.1",
        transactionId);
  }

  /**
   * Create an XML signature for a set of data objects based on the
   * supplied {@link XMLSignatureCreationProfile}.
   * <p>
   * Note: For enveloped XML signature structures use
   * {@link XMLSignatureCreationProfile}'s get/set methods.
   * <p>
   * Please check the javadoc of components of interest for further
   * information.
   * <p>
   * @param dataObjectList the data object list. Must not be <code>null</code>.
   * @param profile the XML signature creation profile describing the signature format (and some minor options)
   * @param additionalSignedProperties additional signed properties to be included within the signature.
   * May be <code>null</code>.
   * @param signatureParentElement The root element for the signature.
   * @param xadesVersion Version of XAdES to create the signature in ("1.1.1", "1.4.2" or "ETSI_EN_319_132-1-1.0").
   * If <code>null</code>, use default version v1.1.1.
   * @param transactionId the transaction ID of the current request. May not be <code>null</code>.
   * <p>
   * @return the signature.
   * <p>
   * @throws XMLSignatureCreationException in case of general errors during XML signature creation
   * (<strong>SEE getErrorCode() FOR FINER GRAINED ERROR CAUSE</strong>).
   */
  public XMLSignature createSignature(List dataObjectList, XMLSignatureCreationProfile profile,
      List additionalSignedProperties, XMLDataObject signatureParentElement, String xadesVersion,
      TransactionId transactionId) throws XMLSignatureCreationException
  {
    // log_ is used without a check, so this method needs a non-null log even though setLog accepts
    // null.
    log_.debug(transactionId, "Signature creation request received!", null);

    // check arguments
    if(!(dataObjectList instanceof List)) {

      // The instanceof test also rejects null, so a missing list gets error code ":1" instead of a
      // NullPointerException.
      throw new XMLSignatureCreationException("Parameter dataObjectList must be provided", null, getClass().getName()
          + ":1");
    }

    if(!(profile instanceof XMLSignatureCreationProfile)) {

      // A null profile is rejected the same way, with error code ":2".
      throw new XMLSignatureCreationException("Parameter profile must be provided", null, getClass().getName() + ":2");
    }

    // check if XAdES version has not been set explicitly
    if (xadesVersion == null) {
      log_.info(transactionId, "XAdES version not specified. Using default version v1.1.1.", null);
      xadesVersion = "1.1.1";
    }
    else { // as XAdES version was set explicitly it should be a supported version
      // Only an explicit version is checked against the supported set; null never reaches this
      // test and always means 1.1.1.
      if (!SUPPORTED_XADES_VERSIONS.contains(xadesVersion)) {
        throw new XMLSignatureCreationException("Unsupported XAdES version: " + xadesVersion + ".", null, getClass()
            .getName()
            + ":10");
      }
    }

    log_.debug(transactionId, "XAdES version: v" + xadesVersion, null);

    // declare variables
    XMLSignatureImplementation signature = null;
    Set keyIDs = null;
    KeyModule km = null;
    // now do the signing
    keyIDs = profile.getKeySet();
    // The key module is obtained with the stored transaction ID, not with the transactionId
    // argument.
    km = KeyModuleFactory.getInstance(transactionId_);

    // ----- we can not rely on the signed properties from the profile being set -----
    if(profile.getSignedProperties() == null) {
      // Checked before the Vector copy below, which would otherwise fail on a null list.
      throw new XMLSignatureCreationException("SignedProperties list must not be null", null, getClass().getName()
          + ":20");
    }

    // get signed properties from profile and directly given fields
    List properties = new Vector(profile.getSignedProperties());
    // Profile properties come first, then additional ones. If the profile list is empty,
    // properties becomes the caller's own list, and that same list is later assigned to the
    // signature.
    if(additionalSignedProperties != null && additionalSignedProperties.size() > 0) {
      if(properties.isEmpty()) {
        properties = additionalSignedProperties;
      }
      else {
        properties.addAll(additionalSignedProperties);
      }
    }

    // check whether signing time property is included and its value
    // shall be used for certificate validation
    Date propertyTime = new Date();
    // properties is never null here: it is either a new Vector or a caller list already checked to
    // be non-null.
    if(properties != null) {
      for(Iterator signedPropertiesIterator = properties.iterator(); signedPropertiesIterator.hasNext();) {
        Object signedProperty = signedPropertiesIterator.next();
        // The first SigningTime found wins. Without one, the time of this request is used for the
        // certificate check.
        if(signedProperty instanceof SigningTime) {
          propertyTime = ((SigningTime)signedProperty).getSigningTime();
          break;
        }
      }

    }
    // set signing time here: used as a CertificateFilter
    final Date signingTime = propertyTime;

    // create signature
    if(km instanceof KeyModule) {
      log_.debug(transactionId_, "KeyModule successfully created!", null);

      try {
        // Keys are rejected when the signing time lies outside the signer certificate's validity.
        // Both bounds are inclusive: a time equal to notBefore or notAfter is accepted.
        CertificateFilter certificateFilter = new CertificateFilter() {

          public boolean accept(List certificateChain)
          {
            if(certificateChain == null) {
              throw new NullPointerException("Argument \"certificateChain\" must not be null.");
            }

            // An empty chain is also reported as a NullPointerException, not as an argument error.
            if(certificateChain.size() <= 0) {
              throw new NullPointerException("Argument \"certificateChain\" must have"
                  + " a size of at least 1.");
            }

            // Index 0 is taken as the signer certificate; the rest of the chain is not looked at.
            X509Certificate signerCertificate = (X509Certificate)certificateChain.get(0);

            boolean outsideValidityPeriod = signingTime.before(signerCertificate.getNotBefore())
                || signingTime.after(signerCertificate.getNotAfter());

            // if signing time is outside of the validity period of the
            // signer certificate then do not accept this key
            return !outsideValidityPeriod;
          }
        };
        // The key is chosen before the data objects are validated, so key errors (":4", ":5") are
        // raised before list errors (":6" to ":9").
        KeyEntryID keyID = km.selectPrivateKeyEntryID(keyIDs, certificateFilter);

        log_.debug(transactionId, "KeyID for this XML signature obtained: " + keyID.getCertificateIssuer(), null);

        // get certificate chain
        List certificateChainList = km.getPrivateKeyEntry(keyID).getCertificateChain();
        // A null chain is only left unlogged; it is still passed on to the signature
        // implementation.
        if(certificateChainList != null) {
          log_.debug(transactionId_, "CertificateChain for selected KeyID obtained successfully!", null);
        }

        // now prepare for signature
        int dataObjectListSize = dataObjectList.size();
        if(dataObjectListSize == 0) {
          throw new XMLSignatureCreationException("List of data objects must not be empty! ", null, getClass()
              .getName()
              + ":6");
        }

        List dataObjectTreatmentList = profile.getDataObjectTreatmentList();
        // Data objects and treatments are paired by index, so both lists must be the same length.
        // For example, 3 objects need exactly 3 treatments.
        if(dataObjectListSize != dataObjectTreatmentList.size()) {
          throw new XMLSignatureCreationException("Number of data objects (" + dataObjectList.size()
              + ") differs from number of data object treatments ("
              + profile.getDataObjectTreatmentList().size() + ")! ", null, getClass().getName() + ":7");
        }

        for(int i = 0; i < dataObjectListSize; i++) {
          // A null entry raises a NullPointerException rather than an
          // XMLSignatureCreationException.
          if(dataObjectList.get(i) == null) {
            throw new NullPointerException("Data object number " + i + " in data object list is null!");
          }

          if(!(dataObjectList.get(i) instanceof DataObject)) {
            throw new XMLSignatureCreationException("List entry number " + i
                + " in data object list is not a DataObject!", null, getClass().getName() + ":8");
          }
        }

        for(int i = 0; i < dataObjectTreatmentList.size(); i++) {
          if(dataObjectTreatmentList.get(i) == null) {
            throw new NullPointerException("Data object treatment number " + i
                + " in data object treatment list is null!");
          }

          if(!(dataObjectTreatmentList.get(i) instanceof DataObjectTreatment)) {
            throw new XMLSignatureCreationException("List entry number " + i
                + " in data object treatment list list is not a DataObjectTreatment!", null, getClass().getName()
                + ":9");
          }
        }

        // These three strings must match the supported set checked above. Each implementation
        // receives only additionalSignedProperties, and the merged list is written to properties_
        // right after construction.
        if (xadesVersion.equals("1.1.1")) {
          signature = new XMLSignatureImplementation(log_, transactionId_, dataObjectList, profile, keyID,
              certificateChainList, additionalSignedProperties);
        } else if (xadesVersion.equals("1.4.2")) {
          signature = new XMLSignatureImplementationXAdESv132(log_, transactionId_, dataObjectList, profile, keyID,
              certificateChainList, additionalSignedProperties);
        } else if (xadesVersion.equals("ETSI_EN_319_132-1-1.0")) {
          signature = new XMLSignatureImplementationEtsiEn319_132_1(log_, transactionId_, dataObjectList, profile,
        		  keyID, certificateChainList, additionalSignedProperties);
        }

        // combine properties from profile as well as from additional fields given to this function
        signature.properties_ = properties;

        log_.debug(transactionId_, "Instance of xml signature implementation created!", null);

        // if this is an enveloped signature, apply envelope specific parameters 
        if(profile.getSignatureStructureType().equals("enveloped")) {
          // The parent element and insertion location are used only for the "enveloped" structure
          // type and are ignored otherwise. The structure type must not be null.
          signature.setSignatureParent(signatureParentElement);
          signature.setSignatureInsertionLocation(profile.getSignatureInsertionLocation());
          log_.debug(transactionId, "Signature parent and location set -> enveloped!", null);
        }

        // The key module must be set before sign(), which needs it to create the signature value.
        signature.setKeyModule(km);

        signature.sign();
        log_.debug(transactionId_, "Signature created successfully!", null);

      }
      catch(SignatureValueCreationException svce) {
        // Only these three key module exceptions are translated into error codes ":3" to ":5";
        // other exceptions pass through unchanged.
        throw new XMLSignatureCreationException("XML signature creation failed!", svce, getClass().getName() + ":3");
      }
      catch(UnknownKeyException uke) {
        throw new XMLSignatureCreationException("Key not found! ", uke, getClass().getName() + ":4");
      }
      catch(UnavailableKeyException uke) {
        throw new XMLSignatureCreationException("No key found! ", uke, getClass().getName() + ":5");
      }
    }

    return signature;

  } // METHOD createSignature()

} // CLASS SecurityLayerCreationModule
