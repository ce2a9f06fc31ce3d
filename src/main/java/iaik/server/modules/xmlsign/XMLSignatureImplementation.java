/*
 * Builds a XAdES signature with the JSR 105 XML-DSig API in one call of sign(). That call places
 * the signature in a new document or in a given parent, and makes one dsig:Reference per data
 * object from its treatment. It then fills the QualifyingProperties through DOM, adds the
 * Security-Layer manifest if needed, and signs with a key object that hands the value to the key
 * module. The hash algorithm is shared state: each reference sets it, and it is then reset to the
 * first data object's algorithm for the properties, the certificate digest and the manifest.
 * Detached data reaches the signing step through a nested dereferencer keyed by URI.
 */
package iaik.server.modules.xmlsign;

import iaik.logging.Log;
import iaik.logging.TransactionId;
import iaik.server.modules.crypto.CryptoModuleFactory;
import iaik.server.modules.keys.KeyEntryID;
import iaik.server.modules.keys.KeyModule;
import iaik.server.modules.keys.SignatureValueCreationException;
import iaik.server.modules.xml.BinaryDataObject;
import iaik.server.modules.xml.DataObject;
import iaik.server.modules.xml.DataObjectFormat;
import iaik.server.modules.xml.DigestAlgorithmAdapter;
import iaik.server.modules.xml.ExclusiveCanonicalization;
import iaik.server.modules.xml.GenericDomProperty;
import iaik.server.modules.xml.MOAXSecProvider;
import iaik.server.modules.xml.ObjectIdentifier;
import iaik.server.modules.xml.SignatureAlgorithmAdapter;
import iaik.server.modules.xml.SignaturePolicyIdentifier;
import iaik.server.modules.xml.SigningTime;
import iaik.server.modules.xml.Transformation;
import iaik.server.modules.xml.XMLDataObject;
import iaik.server.modules.xml.XMLNodeListDataObject;
import iaik.server.modules.xml.XMLSignature;
import iaik.server.modules.xml.XPath2Transformation;
import iaik.server.modules.xml.XPath2TransformationImplementation;
import iaik.server.modules.xml.crypto.MOAPrivateKey;
import iaik.xml.crypto.XSecProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.Provider;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.security.auth.x500.X500Principal;
import javax.xml.crypto.Data;
import javax.xml.crypto.OctetStreamData;
import javax.xml.crypto.URIDereferencer;
import javax.xml.crypto.URIReference;
import javax.xml.crypto.URIReferenceException;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.dom.DOMStructure;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Manifest;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLObject;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.ExcC14NParameterSpec;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An XAdES v1.1.1 signature over a list of data objects, created as the
 * {@link XMLSignatureCreationProfile} says: one dsig:Reference per data object (its data placed
 * in a dsig:Object, or referenced by its URI), with the transformations of its
 * {@link DataObjectTreatment}; the QualifyingProperties (SigningTime, SigningCertificate,
 * SignaturePolicyIdentifier, DataObjectFormat and the additional properties); for a
 * Security-Layer conform signature the Security-Layer manifest; the certificate chain in the
 * KeyInfo. The signature value is made by the key module, through the
 * {@link iaik.server.modules.xml.crypto.MOAProvider}. The ETSI namespace is bound to the
 * <code>etsi</code> prefix, the XML-DSig namespace to <code>dsig</code>.
 * <p>
 * Subclasses create newer XAdES versions by overriding the element creating methods.
 */
public class XMLSignatureImplementation implements XMLSignature {

  /**
   * The XAdES v1.1.1 namespace.
   */
  static final String NAMESPACE_URI = XMLConstants.NAMESPACE_ETSI_STRING;

  /**
   * Type of the Reference to SignedProperties in XAdES v1.1.1.
   */
  static final String ETSI_TYPE_URI = "http://uri.etsi.org/01903/v1.1.1#SignedProperties";

  /** The JDK's sign context property naming the JCA provider for the signature value. */
  protected static final String SIGNATURE_PROVIDER_PROPERTY =
      "org.jcp.xml.dsig.internal.dom.SignatureProvider";

  /** Counter making generated signature IDs unique. */
  private static int idCounter_ = 0;

  /**
   * Used only for the debug message at the end of sign().
   */
  protected Log log_;

  /**
   * Passed to the log and to the crypto module that hashes the signer certificate.
   */
  protected TransactionId transactionId_;

  /** The data objects, in the order of the references. */
  protected List dataObjects_;

  /**
   * Supplies the treatments, which are matched to the data objects by index, along with the IDs,
   * algorithms, canonicalization and Security-Layer settings that sign() reads.
   */
  protected XMLSignatureCreationProfile profile_;

  /** The key entry the signature is created with. */
  protected KeyEntryID keyEntryID_;

  /** The certificate chain, the signer certificate first. */
  protected List certificateChain_;

  /** The signed properties to place in the signature. */
  protected List properties_;

  /** The factory the XML-DSig structures are created with. */
  protected XMLSignatureFactory signatureFactory_;

  /** The factory the KeyInfo is created with. */
  protected KeyInfoFactory keyInfoFactory_;

  /** The URI of the hash algorithm currently set, see {@link #setHashAlgorithm(String)}. */
  protected String hashAlgorithm_;

  /** The ETSI namespace of the created XAdES elements. */
  protected String xadesNamespace_;

  /** The parent of an enveloped signature; <code>null</code> for an enveloping one. */
  protected XMLDataObject signatureParent_;

  /** Where an enveloped signature is inserted into its parent. */
  protected XMLSignatureInsertionLocation signatureInsertionLocation_;

  /** The key module creating the signature value. */
  protected KeyModule keyModule_;

  /** The created dsig:Signature element. */
  protected Element signatureElement_;

  /**
   * Creates a new <code>XMLSignatureImplementation</code> with the given key, the data objects
   * and certificate chain.
   * 
   * @param log
   *          The object to log information to.
   * @param transactionId
   *          The transaction ID.
   * @param dataObjects
   *          The list of data objects to sign.
   * @param profile
   *          The profile of the signature; it holds one DataObjectTreatment per data object.
   * @param keyEntryID
   *          The key entry to sign with.
   * @param certificateChain
   *          The certificate chain for the signature to create. This certificate chain must at
   *          least contain the signer's certificate as first component of the chain.
   * @param additionalSignedProperties
   *          A list of the additional SignedProperties which are to be placed in this
   *          signature.
   * @exception XMLSignatureCreationException
   *              If the creation of the signature fails on the processing level.
   */
  public XMLSignatureImplementation(final Log log, final TransactionId transactionId,
      final List dataObjects, final XMLSignatureCreationProfile profile,
      final KeyEntryID keyEntryID, final List certificateChain,
      final List additionalSignedProperties) throws XMLSignatureCreationException {

    // The constructor only stores its arguments and prepares the factories. No signing happens
    // until sign() is called, and the key module is not set here.
    log_ = log;
    transactionId_ = transactionId;
    dataObjects_ = dataObjects;
    profile_ = profile;
    keyEntryID_ = keyEntryID;
    certificateChain_ = certificateChain;
    properties_ = additionalSignedProperties;
    // Starts as the v1.1.1 namespace. Every element made by createEtsiElement reads this field, so
    // a subclass that changes it changes all created XAdES elements.
    xadesNamespace_ = NAMESPACE_URI;

    signatureFactory_ = MOAXSecProvider.getXMLSignatureFactory();
    keyInfoFactory_ = MOAXSecProvider.getKeyInfoFactory();

    // With null, setHashAlgorithm falls back to getDefaultHashAlgorithmName(), so hashAlgorithm_
    // starts as the URI that DigestAlgorithmAdapter gives for "SHA-256".
    setHashAlgorithm(null);
  }

  /**
   * Returns the dsig:Signature element, in its document.
   * 
   * @return the signature element, <code>null</code> before {@link #sign()}
   */
  public Element getElement() {
    // This stays null if sign() was never called or threw before the element was located.
    return signatureElement_;
  }

  /**
   * Sets the parent element of an enveloped signature.
   * 
   * @param signatureParent
   *          the parent element; <code>null</code> for an enveloping signature
   */
  protected void setSignatureParent(XMLDataObject signatureParent) {
    // When this is left null, sign() creates a new document and the signature becomes its root
    // element.
    signatureParent_ = signatureParent;
  }

  /**
   * Sets where an enveloped signature is inserted into its parent.
   * 
   * @param signatureInsertionLocation
   *          the location; <code>null</code> to append the signature
   */
  protected void setSignatureInsertionLocation(
      XMLSignatureInsertionLocation signatureInsertionLocation) {
    // sign() reads only the index. A negative or out-of-range index makes the signature the
    // parent's last child.
    signatureInsertionLocation_ = signatureInsertionLocation;
  }

  /**
   * Sets the key module creating the signature value.
   * 
   * @param keyModule
   *          the key module
   */
  protected void setKeyModule(KeyModule keyModule) {
    // Only this setter assigns keyModule_. sign() passes it into the MOAPrivateKey, so it is set
    // before sign() runs.
    keyModule_ = keyModule;
  }

  /**
   * Creates the signature.
   * 
   * @exception XMLSignatureCreationException
   *              If the creation of the signature fails.
   * @exception SignatureValueCreationException
   *              If the key module fails to create the signature value.
   */
  protected void sign() throws XMLSignatureCreationException, SignatureValueCreationException {

    // Treatment i belongs to data object i. The loop below reads one treatment per data object by
    // that index.
    List treatments = profile_.getDataObjectTreatmentList();
    // The chain must hold at least one entry. Its first entry gives the public key for the signing
    // key, and the digest, issuer and serial number for SigningCertificate.
    X509Certificate signerCertificate = (X509Certificate) certificateChain_.get(0);

    // The signature ID is also part of every generated reference, object, properties and manifest
    // ID, and it is the Target of the QualifyingProperties.
    String signatureID = profile_.getSignatureID();
    if (signatureID == null) {
      // For example, a result looks like "signature-<current millis>-3" on the third generated ID
      // of this process.
      signatureID = createSignatureID();
    }

    // The document and the place of the signature in it.
    Document document;
    // parent and nextSibling decide the three placements below: both null for a new document,
    // parent only to append, both set to insert before nextSibling.
    Element parent = null;
    Node nextSibling = null;
    if (signatureParent_ != null) {
      parent = signatureParent_.getElement();
      document = parent.getOwnerDocument();
      // A null insertion location gives -1, which the range check below turns into appending.
      int index = (signatureInsertionLocation_ == null) ? -1 : signatureInsertionLocation_
          .getIndex();
      // For example, index 2 in a parent with 5 child nodes puts the signature before the third
      // child node, whitespace text included. Index 5 or more appends it.
      if (index >= 0 && index < parent.getChildNodes().getLength()) {
        nextSibling = parent.getChildNodes().item(index);
      }
    } else {
      // This starts an empty document. A DOMSignContext whose parent is a document makes the
      // signature its document element, and the retrieval after signing relies on that.
      document = new DocumentImpl();
    }

    // The private key object holds no key material. It carries the key entry, the key module and
    // the signer's public key, so that the signature provider can have the key module compute the
    // value.
    MOAPrivateKey signingKey = new MOAPrivateKey(keyEntryID_, keyModule_, signerCertificate
        .getPublicKey());
    // Each DOMSignContext constructor matches one placement case: the new document, appending to
    // parent, or inserting before nextSibling.
    DOMSignContext domSignContext;
    if (parent == null) {
      domSignContext = new DOMSignContext(signingKey, document);
    } else if (nextSibling == null) {
      domSignContext = new DOMSignContext(signingKey, parent);
    } else {
      domSignContext = new DOMSignContext(signingKey, parent, nextSibling);
    }
    // The prefix is applied to the elements that the XML-DSig implementation creates itself, such
    // as SignedInfo and Reference.
    domSignContext.setDefaultNamespacePrefix(XMLConstants.NAMESPACE_XMLDSIG_PREFIX);

    // The signature algorithm, and the provider having the key module create the value.
    String signatureAlgorithmURI;
    try {
      // The profile chooses the signature algorithm name for this key entry. The adapter maps it
      // to an XML-DSig URI, and null means no mapping exists, which is reported with identifier 4.
      String signatureAlgorithmName = profile_.getSignatureAlgorithmName(keyEntryID_);
      signatureAlgorithmURI = SignatureAlgorithmAdapter.getAlgorithmURI(signatureAlgorithmName);
      if (signatureAlgorithmURI == null) {
        throw new XMLSignatureCreationException("Unsupported signature algorithm: "
            + signatureAlgorithmName, null, this.getClass().getName() + ":4");
      }
    } catch (iaik.server.modules.keys.AlgorithmUnavailableException e) {
      throw new XMLSignatureCreationException("No signature algorithm for the key.", e, this
          .getClass().getName() + ":5");
    }
    // The delegation provider for this algorithm URI is put into the context under the JDK
    // property name. When none is found, the XML-DSig implementation picks its signature provider
    // itself.
    Provider signatureProvider = XSecProvider.getDelegationProvider("Signature",
        signatureAlgorithmURI, XSecProvider.Purpose.SignaturePurpose.SIGN);
    if (signatureProvider != null) {
      domSignContext.setProperty(SIGNATURE_PROVIDER_PROPERTY, signatureProvider);
    }

    // xmlObjects collects the dsig:Objects in order: enveloped data, QualifyingProperties, then
    // the manifest. references collects the data references, then the SignedProperties reference,
    // then the manifest reference.
    List xmlObjects = new ArrayList();
    List references = new ArrayList();
    // Holds the IDs of references with profile transforms. The Security-Layer manifest points to
    // exactly these IDs.
    List transformedReferenceIDs = new ArrayList();
    // Each entry is a String array of object reference, description and MIME type, which
    // appendSignedProperties reads by position.
    List dataObjectFormats = new ArrayList();
    Map externalData = new HashMap();
    // Stays null when there are no data objects. setHashAlgorithm then falls back to the default
    // for the properties.
    String propertiesHashAlgorithm = null;

    try {
      // one reference per data object
      for (int i = 0; i < dataObjects_.size(); i++) {
        DataObject dataObject = (DataObject) dataObjects_.get(i);
        DataObjectTreatment treatment = (DataObjectTreatment) treatments.get(i);

        // A data object without its own reference ID gets a generated one. For example, the first
        // object of signature "sig" gets "reference-1-sig".
        String referenceID = dataObject.getReferenceID();
        if (referenceID == null) {
          referenceID = "reference-" + (i + 1) + "-" + signatureID;
        }

        if (i == 0) {
          propertiesHashAlgorithm = treatment.getHashAlgorithmName();
        }
        // Each reference may use its own hash algorithm, so hashAlgorithm_ is overwritten on every
        // pass. A name the adapter cannot map leaves it null and ends in identifier 6.
        setHashAlgorithm(treatment.getHashAlgorithmName());
        if (hashAlgorithm_ == null) {
          throw new XMLSignatureCreationException("Unsupported hash algorithm: "
              + treatment.getHashAlgorithmName(), null, this.getClass().getName() + ":6");
        }
        DigestMethod digestMethod = signatureFactory_.newDigestMethod(hashAlgorithm_, null);

        List transforms = new ArrayList();
        for (Iterator it = treatment.getTransformationList().iterator(); it.hasNext();) {
          // Transformations for which the factory returns null are left out of the reference.
          Transform transform = TransformationFactory.create((Transformation) it.next(),
              signatureFactory_, domSignContext);
          if (transform != null) {
            transforms.add(transform);
          }
        }
        // This check runs before the XPath filter is added for enveloped data, so only transforms
        // from the profile put a reference into the manifest.
        if (!transforms.isEmpty()) {
          transformedReferenceIDs.add(referenceID);
        }

        String uri;
        if (DataObjectTreatment.REFERENCE_TYPE_ENVELOPING.equals(treatment.getReferenceType())) {
          // For example, the second data object of signature "sig" is wrapped in an Object with Id
          // "signed-data-object-2-sig". The reference then uses
          // "#xpointer(id('signed-data-object-2-sig'))".
          String objectID = "signed-data-object-" + (i + 1) + "-" + signatureID;
          xmlObjects.add(createDataObjectObject(document, dataObject, objectID));
          uri = getEnvelopingReferenceURI(objectID);
          // sign the content of the dsig:Object, not the dsig:Object itself
          insertXpathFilter2Transform(transforms, objectID, domSignContext);
        } else {
          // Detached data keeps its own URI. Empty and same-document "#" URIs are resolved by the
          // default dereferencer, and all other URIs are mapped to the data object so that its
          // given data is digested.
          uri = dataObject.getURI();
          if (uri != null && !uri.equals("") && !uri.startsWith("#")) {
            externalData.put(uri, dataObject);
          }
        }

        // The reference carries the data object's type URI and the reference ID. The
        // DataObjectFormat entry below points to that ID.
        references.add(signatureFactory_.newReference(uri, digestMethod, transforms, dataObject
            .getTypeURI(), referenceID));

        // The treatment's MIME type overrides the data object's. If neither gives one, no
        // DataObjectFormat is written for this reference.
        String mimeType = (treatment.getMimeType() != null) ? treatment.getMimeType()
            : dataObject.getMimeType();
        if (mimeType != null) {
          dataObjectFormats.add(new String[] { "#" + referenceID, treatment.getDescription(),
              mimeType });
        }
      }

      // the hash algorithm of the properties is the one of the first data object
      setHashAlgorithm(propertiesHashAlgorithm);

      // the QualifyingProperties
      String etsiSignID = profile_.getSignedPropertiesID();
      // For example, signature "sig" gets SignedProperties Id "etsi-signed-sig" unless the profile
      // gives one.
      if (etsiSignID == null) {
        etsiSignID = "etsi-signed-" + signatureID;
      }
      // The QualifyingProperties Object is added to xmlObjects after all enveloped data Objects,
      // and its still empty SignedProperties element is then filled.
      Element signedPropertiesElem = createSignedPropertiesElem(document, xmlObjects,
          signatureID, etsiSignID, domSignContext);
      appendSignedProperties(document, signedPropertiesElem, signerCertificate,
          dataObjectFormats);
      // The SignedProperties reference comes after all data references and before the manifest
      // reference.
      references.add(createETSIReference(etsiSignID));

      // the Security-Layer manifest
      if (profile_.isSecurityLayerConform() && !transformedReferenceIDs.isEmpty()) {
        appendSecurityLayerManifest(xmlObjects, references, transformedReferenceIDs, signatureID);
      }

      // SignedInfo gets the canonicalization from the profile, the signature method for the URI
      // found above, and all references in the order they were collected.
      SignedInfo signedInfo = signatureFactory_.newSignedInfo(createSignedInfoCanonicalization(
          domSignContext), signatureFactory_.newSignatureMethod(signatureAlgorithmURI, null),
          references);
      // The KeyInfo holds one X509Data with the whole certificate chain, in the given order.
      KeyInfo keyInfo = keyInfoFactory_.newKeyInfo(Collections.singletonList(keyInfoFactory_
          .newX509Data(certificateChain_)));
      // The signature's Id is signatureID, which is what the QualifyingProperties Target points
      // to.
      javax.xml.crypto.dsig.XMLSignature signature = signatureFactory_.newXMLSignature(
          signedInfo, keyInfo, xmlObjects, signatureID, null);

      if (!externalData.isEmpty()) {
        // The dereferencer is installed only when there is detached data to serve, and it hands
        // every other URI to the factory's default dereferencer.
        domSignContext.setURIDereferencer(new DataObjectDereferencer(externalData,
            signatureFactory_.getURIDereferencer()));
      }

      // This computes all reference digests, then the signature value through the signing key, and
      // inserts the dsig:Signature into the DOM at the chosen place.
      signature.sign(domSignContext);

    } catch (XMLSignatureCreationException e) {
      // Failures already reported by this class are passed on unchanged, so that they are not
      // wrapped a second time.
      throw e;
    } catch (Exception e) {
      // a failure of the key module reaches here wrapped by the JCA and XML-DSig layers
      for (Throwable cause = e; cause != null; cause = cause.getCause()) {
        if (cause instanceof SignatureValueCreationException) {
          throw (SignatureValueCreationException) cause;
        }
      }
      // Any other failure, including transform or dereferencing errors, becomes identifier 2.
      // Because the class name comes from getClass(), a subclass reports its own name.
      throw new XMLSignatureCreationException("Creating the XML signature failed: "
          + e.getMessage(), e, this.getClass().getName() + ":2");
    }

    // The signature is found again by placement: as the document element, as the parent's last
    // child, or as the node just before nextSibling.
    if (parent == null) {
      signatureElement_ = document.getDocumentElement();
    } else if (nextSibling == null) {
      signatureElement_ = (Element) parent.getLastChild();
    } else {
      signatureElement_ = (Element) nextSibling.getPreviousSibling();
    }

    log_.debug(transactionId_, "XML signature " + signatureID + " created.", null);
  }

  /**
   * Creates a signature ID unique in this process.
   */
  private static synchronized String createSignatureID() {
    // The method is synchronized, so concurrent callers get distinct counter values even within
    // the same millisecond.
    idCounter_++;
    return "signature-" + System.currentTimeMillis() + "-" + idCounter_;
  }

  /**
   * Copies a node into the document; a copied element keeps the namespace declarations that it
   * inherits from its ancestors, so that its digest does not change once it is serialized.
   */
  private static Node importNode(Document document, Node node) {
    // Non-element nodes such as text are returned as plain deep copies. Only elements get the
    // inherited declarations added.
    Node copy = document.importNode(node, true);
    if (!(copy instanceof Element))
      return copy;
    Element element = (Element) copy;
    // The walk goes from the nearest ancestor outward and stops at the document node. A prefix
    // declared on the copy or on a nearer ancestor is not replaced by an outer declaration of the
    // same prefix.
    for (Node n = node.getParentNode(); n instanceof Element; n = n.getParentNode()) {
      NamedNodeMap attributes = n.getAttributes();
      for (int i = 0; i < attributes.getLength(); i++) {
        Attr attribute = (Attr) attributes.item(i);
        // For example, if the parent declares xmlns:a="u1" and the grandparent declares
        // xmlns:a="u2", the copy gets u1.
        if (XMLConstants.NAMESPACE_XMLNS_STRING.equals(attribute.getNamespaceURI())
            && !element.hasAttributeNS(XMLConstants.NAMESPACE_XMLNS_STRING, attribute.getLocalName()))
          element.setAttributeNS(XMLConstants.NAMESPACE_XMLNS_STRING, attribute.getName(), attribute.getValue());
      }
    }
    return element;
  }

  /**
   * Creates the dsig:Object holding the data of an enveloping reference: the element, the nodes,
   * or the base64 encoded bytes of the data object.
   */
  protected XMLObject createDataObjectObject(Document document, DataObject dataObject,
      String objectID) throws XMLSignatureCreationException {
    List content = new ArrayList();
    String mimeType = null;
    String encoding = null;
    // Elements and node lists are imported into the signature's document, in order, because a
    // DOMStructure has to belong to the document it is signed into.
    if (dataObject instanceof XMLDataObject) {
      content.add(new DOMStructure(importNode(document, ((XMLDataObject) dataObject).getElement())));
    } else if (dataObject instanceof XMLNodeListDataObject) {
      NodeList nodes = ((XMLNodeListDataObject) dataObject).getNodeList();
      for (int j = 0; j < nodes.getLength(); j++) {
        content.add(new DOMStructure(importNode(document, nodes.item(j))));
      }
    } else if (dataObject instanceof BinaryDataObject) {
      byte[] data;
      // The whole stream is read into memory and closed. A read failure becomes identifier 8.
      try (InputStream in = ((BinaryDataObject) dataObject).getInputStream()) {
        data = in.readAllBytes();
      } catch (Exception e) {
        throw new XMLSignatureCreationException("Reading the data object failed.", e, this
            .getClass().getName() + ":8");
      }
      content.add(new DOMStructure(document.createTextNode(Base64.getEncoder().encodeToString(
          data))));
      // Only binary data sets MimeType and Encoding on the Object. For binary data the MIME type
      // is the data object's own, not the treatment's.
      mimeType = dataObject.getMimeType();
      encoding = "http://www.w3.org/2000/09/xmldsig#base64";
    } else {
      // Any other kind of data object is rejected with identifier 7.
      throw new XMLSignatureCreationException("Unsupported data object: " + dataObject, null,
          this.getClass().getName() + ":7");
    }
    return signatureFactory_.newXMLObject(content, objectID, mimeType, encoding);
  }

  /**
   * Appends the SignedSignatureProperties (SigningTime, SigningCertificate,
   * SignaturePolicyIdentifier, generic properties) and the SignedDataObjectProperties
   * (DataObjectFormat) to the SignedProperties element.
   */
  protected void appendSignedProperties(Document document, Element signedPropertiesElem,
      X509Certificate signerCertificate, List dataObjectFormats)
      throws XMLSignatureCreationException {

    // This method appends to the dataObjectFormats list it receives, so the DataObjectFormat
    // properties end up after the per-reference entries that sign() collected.
    Element signedSignaturePropertiesElem = createEtsiElement(document,
        "SignedSignatureProperties");
    signedPropertiesElem.appendChild(signedSignaturePropertiesElem);

    SigningTime signingTime = null;
    SignaturePolicyIdentifier policyIdentifier = null;
    // Only the first SigningTime and the first SignaturePolicyIdentifier count, and later ones are
    // ignored. Every DataObjectFormat property is kept.
    for (Iterator it = properties_.iterator(); it.hasNext();) {
      Object property = it.next();
      if (property instanceof SigningTime && signingTime == null) {
        signingTime = (SigningTime) property;
      } else if (property instanceof SignaturePolicyIdentifier && policyIdentifier == null) {
        policyIdentifier = (SignaturePolicyIdentifier) property;
      } else if (property instanceof DataObjectFormat) {
        DataObjectFormat format = (DataObjectFormat) property;
        dataObjectFormats.add(new String[] { format.getObjectReference(),
            format.getDescription(), format.getMimeType() });
      }
    }

    // When no SigningTime property is given, formatSigningTime uses the current time.
    Element signingTimeElem = createEtsiElement(document, "SigningTime");
    signingTimeElem.appendChild(document.createTextNode(formatSigningTime(signingTime)));
    signedSignaturePropertiesElem.appendChild(signingTimeElem);

    // SigningCertificate: the digest of the signer certificate and its issuer and serial number
    Element signingCertificateElem = createSigningCertificateElem(document);
    signedSignaturePropertiesElem.appendChild(signingCertificateElem);
    Element certElem = createEtsiElement(document, "Cert");
    signingCertificateElem.appendChild(certElem);
    Element certDigestElem = createEtsiElement(document, "CertDigest");
    certElem.appendChild(certDigestElem);
    byte[] certificateHash;
    try {
      // The certificate is hashed with hashAlgorithm_, which at this point is the first data
      // object's algorithm. The adapter turns the URI back into a name for the crypto module, and
      // any failure becomes identifier 9.
      certificateHash = CryptoModuleFactory.getInstance(transactionId_).hash(
          signerCertificate.getEncoded(), DigestAlgorithmAdapter.getAlgorithmName(hashAlgorithm_));
    } catch (Exception e) {
      throw new XMLSignatureCreationException("Hashing the signer certificate failed.", e, this
          .getClass().getName() + ":9");
    }
    appendDigestMethodAndValue(document, certDigestElem, hashAlgorithm_, certificateHash);
    // The issuer goes in as an RFC 2253 string and the serial number as decimal digits.
    appendIssuerSerial(certElem, document, signerCertificate.getIssuerX500Principal().getName(
        X500Principal.RFC2253), signerCertificate.getSerialNumber());

    // SignaturePolicyIdentifier: mandatory in XAdES v1.1.1, implied if not given
    if (policyIdentifier != null || NAMESPACE_URI.equals(xadesNamespace_)) {
      Element policyIdentifierElem = createEtsiElement(document, "SignaturePolicyIdentifier");
      signedSignaturePropertiesElem.appendChild(policyIdentifierElem);
      // A missing policy identifier and an implied one both produce an empty
      // SignaturePolicyImplied.
      if (policyIdentifier == null || policyIdentifier.isImplied()) {
        policyIdentifierElem.appendChild(createEtsiElement(document, "SignaturePolicyImplied"));
      } else {
        Element policyIdElem = createEtsiElement(document, "SignaturePolicyId");
        policyIdentifierElem.appendChild(policyIdElem);
        Element sigPolicyIdElem = createEtsiElement(document, "SigPolicyId");
        policyIdElem.appendChild(sigPolicyIdElem);
        ObjectIdentifier identifier = policyIdentifier.getSigPolicyId();
        Element identifierElem = appendEtsiTextElement(document, sigPolicyIdElem, "Identifier",
            identifier.getIdentifier());
        if (identifier.getQualifier() != null) {
          // Qualifier is added as an unqualified attribute, and only when the identifier has one.
          identifierElem.setAttributeNS(null, "Qualifier", identifier.getQualifier());
        }
        if (identifier.getDescription() != null) {
          appendEtsiTextElement(document, sigPolicyIdElem, "Description", identifier
              .getDescription());
        }
        Element sigPolicyHashElem = createEtsiElement(document, "SigPolicyHash");
        policyIdElem.appendChild(sigPolicyHashElem);
        // The policy hash uses the policy's own algorithm and value, not hashAlgorithm_.
        appendDigestMethodAndValue(document, sigPolicyHashElem, policyIdentifier
            .getSigPolicyHashAlgorithm(), policyIdentifier.getSigPolicyHashValue());
      }
    }

    // further properties given as elements
    for (Iterator it = properties_.iterator(); it.hasNext();) {
      Object property = it.next();
      if (property instanceof GenericDomProperty) {
        signedSignaturePropertiesElem.appendChild(document.importNode(
            ((GenericDomProperty) property).getElement(), true));
      }
    }

    // DataObjectFormat
    if (!dataObjectFormats.isEmpty()) {
      Element signedDataObjectPropertiesElem = createEtsiElement(document,
          "SignedDataObjectProperties");
      signedPropertiesElem.appendChild(signedDataObjectPropertiesElem);
      for (Iterator it = dataObjectFormats.iterator(); it.hasNext();) {
        String[] format = (String[]) it.next();
        Element formatElem = createEtsiElement(document, "DataObjectFormat");
        // format[0] is used as given. For per-reference entries it is "#" plus the reference ID,
        // and for DataObjectFormat properties it is the object reference of the property.
        formatElem.setAttributeNS(null, "ObjectReference", format[0]);
        signedDataObjectPropertiesElem.appendChild(formatElem);
        if (format[1] != null) {
          appendEtsiTextElement(document, formatElem, "Description", format[1]);
        }
        if (format[2] != null) {
          appendEtsiTextElement(document, formatElem, "MimeType", format[2]);
        }
      }
    }
  }

  /**
   * Adds the Security-Layer manifest: a dsig:Manifest in a dsig:Object, referring to every data
   * reference that has transformations (so their transformations are signed as part of the
   * manifest), and the SignedInfo reference to it typed as Security-Layer manifest.
   */
  protected void appendSecurityLayerManifest(List xmlObjects, List references,
      List transformedReferenceIDs, String signatureID) throws Exception {
    List manifestReferences = new ArrayList();
    for (Iterator it = transformedReferenceIDs.iterator(); it.hasNext();) {
      // Each manifest reference points to a dsig:Reference by its ID, so the digest covers that
      // Reference element, transforms included. It uses hashAlgorithm_ and has no transforms.
      manifestReferences.add(signatureFactory_.newReference("#xpointer(id('" + it.next()
          + "'))", signatureFactory_.newDigestMethod(hashAlgorithm_, null)));
    }
    String manifestID = profile_.getSecurityLayerManifestID();
    if (manifestID == null) {
      // For example, signature "sig" gets manifest Id "manifest-sig" unless the profile gives one.
      manifestID = "manifest-" + signatureID;
    }
    Manifest manifest = signatureFactory_.newManifest(manifestReferences, manifestID);
    // The Object wrapping the manifest takes the profile's dsig manifest ID, which may be null.
    xmlObjects.add(signatureFactory_.newXMLObject(Collections.singletonList(manifest), profile_
        .getDsigManifestID(), null, null));

    String typeURI = profile_.getSecurityLayerManifestTypeURI();
    if (typeURI == null) {
      typeURI = XMLConstants.URI_SECURITYLAYER_MANIFEST;
    }
    // The SignedInfo reference to the manifest has no transforms and no Id, and its type URI comes
    // from the profile or the Security-Layer default.
    references.add(signatureFactory_.newReference(getEnvelopingReferenceURI(manifestID),
        signatureFactory_.newDigestMethod(hashAlgorithm_, null), null, typeURI, null));
  }

  /**
   * Creates the canonicalization method of the SignedInfo, as the profile says; inclusive
   * canonicalization if the profile gives none.
   */
  protected CanonicalizationMethod createSignedInfoCanonicalization(DOMSignContext domSignContext)
      throws Exception {
    iaik.server.modules.xml.Canonicalization canonicalization = profile_
        .getSignedInfoCanonicalization();
    if (canonicalization == null) {
      // A profile without a canonicalization gets inclusive canonicalization without comments.
      return signatureFactory_.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE,
          (C14NMethodParameterSpec) null);
    }
    if (canonicalization instanceof ExclusiveCanonicalization) {
      List prefixes = ((ExclusiveCanonicalization) canonicalization)
          .getInclusiveNamespacePrefixes();
      // Exclusive canonicalization gets parameters only when there are prefixes. An empty or null
      // list falls through to the plain method below.
      if (prefixes != null && !prefixes.isEmpty()) {
        if (domSignContext.getNamespacePrefix(CanonicalizationMethod.EXCLUSIVE, null) == null) {
          // The InclusiveNamespaces element is bound to "ec14n" unless the context already has a
          // prefix for that namespace.
          domSignContext.putNamespacePrefix(CanonicalizationMethod.EXCLUSIVE, "ec14n");
        }
        return signatureFactory_.newCanonicalizationMethod(canonicalization.getAlgorithmURI(),
            new ExcC14NParameterSpec(prefixes));
      }
    }
    return signatureFactory_.newCanonicalizationMethod(canonicalization.getAlgorithmURI(),
        (C14NMethodParameterSpec) null);
  }

  /**
   * Creates an element of the configured ETSI namespace with the <code>etsi</code> prefix.
   */
  protected Element createEtsiElement(Document document, String localName) {
    // The qualified name always uses the etsi prefix, whatever namespace xadesNamespace_ holds.
    return document.createElementNS(xadesNamespace_, XMLConstants.NAMESPACE_ETSI_PREFIX + ":"
        + localName);
  }

  /**
   * Appends an ETSI element holding the given text.
   */
  protected Element appendEtsiTextElement(Document document, Element parent, String localName,
      String text) {
    Element element = createEtsiElement(document, localName);
    // The text is added as a single text node. A null text is passed on to the DOM as it is.
    element.appendChild(document.createTextNode(text));
    parent.appendChild(element);
    return element;
  }

  /**
   * This methods appends a new element <code>etsi:DigestMethod</code> and an element
   * <code>etsi:DigestValue</code> (XAdES v1.1.1 DigestAlgAndValueType) to the
   * <code>docElem</code>.
   * 
   * @param doc
   *          The <code>Document</code> for which the new element are to be created.
   * @param docElem
   *          The <code>Element</code> to append to.
   * @param hashAlgorithm
   *          The URI of the hash algorithm.
   * @param certHashValue
   *          The digest value.
   * @exception XMLSignatureCreationException
   *              If anything goes wrong.
   */
  protected void appendDigestMethodAndValue(final Document doc, final Element docElem,
      final String hashAlgorithm, final byte[] certHashValue) throws XMLSignatureCreationException {

    Element digestMethodElem = createEtsiElement(doc, "DigestMethod");
    docElem.appendChild(digestMethodElem);
    // Algorithm holds the URI given by the caller unchanged, and Algorithm is an unqualified
    // attribute.
    digestMethodElem.setAttributeNS(null, "Algorithm", hashAlgorithm);

    // The value is encoded with the basic Base64 encoder, which adds no line breaks.
    appendEtsiTextElement(doc, docElem, "DigestValue", Base64.getEncoder().encodeToString(
        certHashValue));
  }

  /**
   * This method creates a new <code>Object</code> holding an
   * <code>etsi:QualifyingProperties</code> element, whose <code>Target</code> is the signature,
   * and returns its new, empty <code>etsi:SignedProperties</code> element, with the ID
   * <code>etsiSignID</code>.
   * 
   * @param document
   *          The <code>Document</code> in which the markup is to be generated.
   * @param xmlObjects
   *          The list to add the generated <code>javax.xml.crypto.dsig.XMLObject</code> to.
   * @param signatureID
   *          The Signature's ID.
   * @param etsiSignID
   *          The ID of the SignedProperties.
   * @param domSignCtx
   *          The <code>DOMSignContext</code> of the signature.
   * @return The <code>Element</code> for the <code>etsi:SignedProperties</code>.
   */
  protected Element createSignedPropertiesElem(final Document document, final List xmlObjects,
      final String signatureID, final String etsiSignID, final DOMSignContext domSignCtx)
      throws XMLSignatureCreationException {

    Element etsiObjectElem = createEtsiElement(document, "QualifyingProperties");
    // createElementNS adds no xmlns attribute, so the etsi prefix is declared explicitly on the
    // outer element. The nested etsi elements inherit that declaration.
    etsiObjectElem.setAttributeNS(XMLConstants.NAMESPACE_XMLNS_STRING, "xmlns:"
        + XMLConstants.NAMESPACE_ETSI_PREFIX, xadesNamespace_);
    // Target must match the Id that sign() gives the dsig:Signature.
    etsiObjectElem.setAttributeNS(null, "Target", "#" + signatureID);

    // The Object holding the properties has no Id, MIME type or encoding.
    XMLObject etsiObject = signatureFactory_.newXMLObject(Collections
        .singletonList(new DOMStructure(etsiObjectElem)), null, null, null);
    xmlObjects.add(etsiObject);

    Element signedPropertiesElem = createEtsiElement(document, "SignedProperties");
    // Id is an unqualified attribute. Its name and namespace match the registration below.
    Attr idAttr = document.createAttributeNS(null, "Id");
    idAttr.setNodeValue(etsiSignID);
    signedPropertiesElem.setAttributeNodeNS(idAttr);
    etsiObjectElem.appendChild(signedPropertiesElem);

    // Registering Id as an ID attribute lets the id() XPointer of the SignedProperties reference
    // find this element while signing. The element is filled later, before sign is called, so its
    // full content is digested.
    domSignCtx.setIdAttributeNS(signedPropertiesElem, null, "Id");

    return signedPropertiesElem;
  }

  /**
   * This method creates the <code>dsig:Reference</code> to the SignedProperties with the
   * configured hash algorithm.
   * 
   * @param etsiSignID
   *          The ID of the SignedProperties.
   * @return the reference
   * @exception XMLSignatureCreationException
   *              If anything goes wrong.
   */
  protected Reference createETSIReference(final String etsiSignID)
      throws XMLSignatureCreationException {
    try {
      DigestMethod digestMethod = signatureFactory_.newDigestMethod(hashAlgorithm_, null);
      // The reference has an empty transform list, the SignedProperties type URI and no Id. It is
      // digested with hashAlgorithm_ as set when this method is called.
      return signatureFactory_.newReference(getEnvelopingReferenceURI(etsiSignID), digestMethod,
          Collections.EMPTY_LIST, ETSI_TYPE_URI, null);
    } catch (Exception ex) {
      // Any failure from the factory, such as an unknown digest URI, becomes identifier 10.
      throw new XMLSignatureCreationException("Error during creation of etsi object.", ex, this
          .getClass().getName() + ":10");
    }
  }

  /**
   * This method returns the URI used to refer to an element of the signature by its ID: an
   * XPointer selecting the element.
   * 
   * @param id
   *          The id to use in the URI.
   * @return the URI
   */
  protected String getEnvelopingReferenceURI(final String id) {
    // For example, id "abc" gives "#xpointer(id('abc'))", which selects that element including
    // comments.
    return "#xpointer(id('" + id + "'))";
  }

  /**
   * This method inserts an XPath Filter 2.0 transformation at position 0 of the given
   * <code>transforms</code> list, selecting the content of the element with the given
   * <code>id</code>. The filter namespace gets the prefix registered in the
   * <code>domSignContext</code>, or "dsig-xpath".
   * 
   * @param transforms
   *          The list to insert into.
   * @param id
   *          The id of the element whose content is selected.
   * @param domSignContext
   *          The <code>DOMSignContext</code> to use for the Transform creation.
   * @exception TransformationException
   *              If anything goes wrong.
   */
  protected void insertXpathFilter2Transform(final List transforms, final String id,
      final DOMSignContext domSignContext) throws TransformationException {

    String xpf2Prefix = domSignContext.getNamespacePrefix(
        XMLConstants.NAMESPACE_XPATH_FILTER_STRING, null);
    // The prefix is registered on the context only when it is missing, so later inserts for the
    // same context reuse it.
    if (xpf2Prefix == null) {
      xpf2Prefix = XMLConstants.NAMESPACE_XPATH_FILTER_PREFIX;
      domSignContext.putNamespacePrefix(XMLConstants.NAMESPACE_XPATH_FILTER_STRING, xpf2Prefix);
    }
    Map namespaceDeclarations = new HashMap(1);
    namespaceDeclarations.put(xpf2Prefix, XMLConstants.NAMESPACE_XPATH_FILTER_STRING);

    // Intersecting with "id('x')/node()" keeps only the children of the element with Id x. The
    // digest of an enveloped data object therefore covers its content, not the dsig:Object element
    // and its attributes.
    XPath2Transformation xpath2Transformation = new XPath2TransformationImplementation(
        XPath2Transformation.XPath2Filter.INTERSECT, "id('" + id + "')/node()",
        namespaceDeclarations);
    // Index 0 makes the filter run before the transforms from the profile.
    transforms.add(0, TransformationFactory.create(xpath2Transformation, signatureFactory_,
        domSignContext));
  }

  /**
   * Sets the hash algorithm for creating the message digests for the signer's certificate and
   * for the references in the SignedInfo element.
   * 
   * @param hashAlgorithm
   *          The name or URI of the hash algorithm to use; <code>null</code> for the default.
   * @return The name of the hash algorithm actually set.
   */
  protected String setHashAlgorithm(final String hashAlgorithm) {
    // The argument may be a name or a URI. Null selects the default name.
    String hashAlgorithmName = ((hashAlgorithm == null) ? getDefaultHashAlgorithmName()
        : hashAlgorithm);
    // The adapter turns the name into a URI. A value it cannot map leaves hashAlgorithm_ null, and
    // sign() checks for that.
    this.hashAlgorithm_ = DigestAlgorithmAdapter.getAlgorithmURI(hashAlgorithmName);
    return hashAlgorithmName;
  }

  /**
   * Gets the name of the default hash algorithm.
   */
  protected String getDefaultHashAlgorithmName() {
    // Subclasses can override this to change the algorithm used when no hash algorithm is given.
    return "SHA-256";
  }

  /**
   * Formats the given signing time as xs:dateTime in the local time zone with its offset.
   * 
   * @param signingTime
   *          The <code>SigningTime</code> to format; <code>null</code> for the current time.
   * @return the formatted time, e.g. 2009-02-24T19:39:02+01:00
   */
  protected String formatSigningTime(final SigningTime signingTime) {
    // A null signing time means the current time at the moment of formatting.
    return Utility.formatDate((signingTime == null) ? new Date() : signingTime.getSigningTime());
  }

  /**
   * Creates a new, empty <code>etsi:SigningCertificate</code> element.
   * 
   * @param document
   *          The <code>Document</code> for which the new element is to be created.
   * @return the element
   */
  protected Element createSigningCertificateElem(Document document) {
    // Kept as a separate method so that a subclass can return another element.
    // appendSignedProperties appends the Cert children to whatever is returned.
    return createEtsiElement(document, "SigningCertificate");
  }

  /**
   * Appends an <code>etsi:IssuerSerial</code> element with the issuer and serial number of the
   * signer's certificate to the given element.
   * 
   * @param certElem
   *          The <code>Element</code> for a certificate.
   * @param doc
   *          The <code>Document</code> for which the new element is to be created.
   * @param issuer
   *          The issuer of the signer's certificate.
   * @param serialNumber
   *          The serial number of the signer's certificate.
   */
  protected void appendIssuerSerial(Element certElem, Document doc, String issuer,
      BigInteger serialNumber) {
    Element issuerSerialElem = createEtsiElement(doc, "IssuerSerial");
    certElem.appendChild(issuerSerialElem);

    // The issuer name and serial number use the XML-DSig namespace and dsig prefix, even though
    // their parent is an etsi element.
    Element issuerNameElem = doc.createElementNS(XMLConstants.NAMESPACE_XMLDSIG_STRING,
        XMLConstants.NAMESPACE_XMLDSIG_PREFIX + ":X509IssuerName");
    issuerNameElem.appendChild(doc.createTextNode(issuer));
    issuerSerialElem.appendChild(issuerNameElem);

    Element serialNumberElem = doc.createElementNS(XMLConstants.NAMESPACE_XMLDSIG_STRING,
        XMLConstants.NAMESPACE_XMLDSIG_PREFIX + ":X509SerialNumber");
    // BigInteger.toString gives the serial number in decimal, with a leading minus sign if it is
    // negative.
    serialNumberElem.appendChild(doc.createTextNode(serialNumber.toString()));
    issuerSerialElem.appendChild(serialNumberElem);
  }

  /**
   * Serves the data of detached data objects for their URIs, so the signature is made over the
   * given data; other URIs go to the default dereferencer.
   */
  protected static class DataObjectDereferencer implements URIDereferencer {

    /**
     * Maps each detached URI string exactly as it appears in the reference to its data object.
     */
    protected Map dataObjects_;

    /**
     * Resolves every URI that is not in the map.
     */
    protected URIDereferencer defaultDereferencer_;

    protected DataObjectDereferencer(Map dataObjects, URIDereferencer defaultDereferencer) {
      dataObjects_ = dataObjects;
      defaultDereferencer_ = defaultDereferencer;
    }

    public Data dereference(URIReference uriReference, XMLCryptoContext context)
        throws URIReferenceException {
      // The lookup uses the exact URI string of the reference, so a URI written differently but
      // with the same meaning goes to the default dereferencer.
      DataObject dataObject = (DataObject) dataObjects_.get(uriReference.getURI());
      if (dataObject == null) {
        return defaultDereferencer_.dereference(uriReference, context);
      }
      try {
        InputStream data;
        if (dataObject instanceof BinaryDataObject) {
          // Binary data is passed on as the data object's own stream, without buffering.
          data = ((BinaryDataObject) dataObject).getInputStream();
        } else if (dataObject instanceof XMLDataObject) {
          ByteArrayOutputStream out = new ByteArrayOutputStream();
          // An identity transformer serializes the element into bytes, and those bytes are what
          // gets digested or transformed. The bytes depend on the transformer's output settings.
          TransformerFactory.newInstance().newTransformer().transform(new DOMSource(
              ((XMLDataObject) dataObject).getElement()), new StreamResult(out));
          data = new ByteArrayInputStream(out.toByteArray());
        } else {
          // Only binary and element data can be served for a detached URI.
          throw new URIReferenceException("Unsupported detached data object: " + dataObject);
        }
        // The result carries the URI and the data object's MIME type along with the octets.
        return new OctetStreamData(data, uriReference.getURI(), dataObject.getMimeType());
      } catch (URIReferenceException e) {
        // This class's own URIReferenceException passes through unchanged. Any other failure while
        // reading or serializing is wrapped as a URIReferenceException.
        throw e;
      } catch (Exception e) {
        throw new URIReferenceException("Reading the data object failed.", e);
      }
    }
  }
}
