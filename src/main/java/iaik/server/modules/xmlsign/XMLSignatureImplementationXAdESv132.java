package iaik.server.modules.xmlsign;

import iaik.logging.Log;
import iaik.logging.TransactionId;
import iaik.server.modules.keys.KeyEntryID;
import iaik.server.modules.xml.DigestAlgorithmAdapter;
import iaik.server.modules.xml.SigningTime;
import iaik.server.modules.xml.XPath2Transformation;
import iaik.server.modules.xml.XPath2TransformationImplementation;
import iaik.xml.crypto.utils.DOMUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.crypto.dom.DOMStructure;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLObject;
import javax.xml.crypto.dsig.dom.DOMSignContext;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class implements the abstract class XMLSignatureImplementation for the creation
 * of a XAdES v1.3.2 enveloped signature. The ETSI namespace is bound to the
 * <code>etsi</code> namespace prefix.
 *
 */
public class XMLSignatureImplementationXAdESv132 extends XMLSignatureImplementation {

  /**
   * Every etsi element created here uses this namespace, through xadesNamespace_.
   */
  static final String NAMESPACE_URI = "http://uri.etsi.org/01903/v1.3.2#";

  /**
   * Type of the Reference to SignedProperties. It contains no version, so it stays the same when a
   * subclass keeps or changes the namespace.
   */
  static final String ETSI_TYPE_URI = "http://uri.etsi.org/01903#SignedProperties";

  /**
   * Creates a new <code>XMLSignatureImplementationXAdESv132</code> with the given key and
   * signing time, the data objects and certificate chain.
   *
   * @param log
   *          The object to log information to.
   * @param dataObjects
   *          The list of data objects for which signatures or time-stamps have to be
   *          created.
   * @param certificateChain
   *          The certificate chain for the signature to create. This certificate chain
   *          must at least contain the signer's certificate as first
   *          component of the chain.
   * @param additionalSignedProperties
   *          A list of the additional SignedProperties which are to be placed in this
   *          signature.
   * @exception XMLSignatureCreationException
   *              If the creation of the signature fails on the processing level.
   */
  public XMLSignatureImplementationXAdESv132(final Log log, final TransactionId transactionId,
      final List dataObjects, final XMLSignatureCreationProfile profile, final KeyEntryID keyEntryID,
      final List certificateChain, final List additionalSignedProperties) throws XMLSignatureCreationException {

    // Any code that runs inside the superclass constructor still sees xadesNamespace_ before the
    // assignment below.
    super(log, transactionId, dataObjects, profile, keyEntryID, certificateChain, additionalSignedProperties);

    xadesNamespace_ = NAMESPACE_URI;

  }

  /**
   * This methods appends a new element <code>dsig:DigestMethod</code> and an element
   * <code>dsig:DigestValue</code> to the <code>docElem</code>. The
   * <code>dsig:DigestMethod</code> element has an attribute <code>Algorithm</code> which
   * is set to the <code>hashAlgorithm</code> parameter, the
   * <code>dsig:DigestValue</code> element contains the Base64 encoded
   * <code>certHashValue</code>.
   *
   * @param doc
   *          The <code>Document</code> for which the new element are to be created.
   * @param docElem
   *          The <code>Element</code> for a certificate in which the
   *          <code>dsig:DigestMethod</code> and <code>dsig:DigestValue</code> elements
   *          have to be appended.
   * @param hashAlgorithm
   *          The hash algorithm used for creating the digest of the
   *          signer's certificate.
   * @param certHashValue
   *          A byte array containing the digest of the signer's certificate.
   *
   * @exception XMLSignatureCreationException
   *              If anything goes wrong.
   */
  protected void appendDigestMethodAndValue(final Document doc, final Element docElem,
      final String hashAlgorithm, final byte[] certHashValue) throws XMLSignatureCreationException {

    // DigestMethod must come before DigestValue, which is the order the XML-DSig schema requires.
    Element digestMethodElem = doc.createElementNS("http://www.w3.org/2000/09/xmldsig#", "dsig:DigestMethod");
    docElem.appendChild(digestMethodElem);
    // Algorithm is an unqualified attribute, so it takes a null namespace.
    digestMethodElem.setAttributeNS(null, "Algorithm", hashAlgorithm);

    Element digestValueElem = doc.createElementNS("http://www.w3.org/2000/09/xmldsig#", "dsig:DigestValue");
    docElem.appendChild(digestValueElem);

    // If encoding fails, an empty DigestValue has already been appended to docElem before the
    // exception is thrown.
    try {

      Node certHashValueText = doc.createTextNode(DOMUtils.bytesToBase64String(certHashValue, null));
      digestValueElem.appendChild(certHashValueText);

    } catch (final IOException ex) {

      throw new XMLSignatureCreationException("Error during base64 encoding of the certificate hash value.", ex,
          this.getClass().getName() + ":1");
    }

  }

  /**
   * This method creates a new <code>Object</code> for the
   * SignedProperties element and returns an <code>Element</code> for the
   * SignedProperties element of the newly created <code>etsi:QualifyingProperties</code> element.
   * The markup is generated in the given <code>document</code>. The generated object is added to the
   * <code>xmlObjects</code> list. The <code>signatureID</code> is used as
   * <code>Target</code> attribute of the new <code>etsi:QualifyingProperties</code>
   * element.
   *
   * @param document
   *          The <code>Document</code> in which the markup is to be generated.
   * @param xmlObjects
   *          The list in which the generated <code>javax.xml.crypto.dsig.XMLObject</code>
   *          have to be collected, e.g. the ETSI object.
   * @param signatureID
   *          The Signature's ID.
   * @param etsiSignID
   *          The signature's etsi ID.
   * @param domSignCtx
   *          The <code>DOMSignContext</code> which is used for generating the enveloped
   *          signature.
   *
   * @return The <code>Element</code> for the <code>etsi:SignedProperties</code> element in
   *         the generated object.
   */
  @SuppressWarnings("unchecked")
  protected Element createSignedPropertiesElem(final Document document, final List xmlObjects, final String signatureID,
      final String etsiSignID, final DOMSignContext domSignCtx) throws XMLSignatureCreationException {

    Element etsiObjectElem = document.createElementNS(xadesNamespace_, "etsi:QualifyingProperties");
    // createElementNS sets the prefix but adds no namespace attribute. The explicit xmlns:etsi
    // declaration makes the prefix resolve when the element is serialized and canonicalized.
    etsiObjectElem.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:etsi", xadesNamespace_);
    // This is a same-document fragment pointing at the Signature element; signatureID "sig-1"
    // gives Target "#sig-1".
    etsiObjectElem.setAttributeNS(null, "Target", "#" + signatureID);

    DOMStructure signatureObjectStructure = new DOMStructure(etsiObjectElem);

    // nCopies(1, ...) is a one-element list holding only QualifyingProperties. The three nulls
    // leave the Id, MimeType and Encoding of the ds:Object unset.
    XMLObject etsiObject = signatureFactory_.newXMLObject(Collections
        .nCopies(1, signatureObjectStructure), null, null, null);
    // The caller's list must be modifiable.
    xmlObjects.add(etsiObject);

    Element signedPropertiesElem = document.createElementNS(xadesNamespace_, "etsi:SignedProperties");
    Attr idAttr = document.createAttribute("Id");
    idAttr.setNodeValue(etsiSignID);
    signedPropertiesElem.setAttributeNodeNS(idAttr);
    etsiObjectElem.appendChild(signedPropertiesElem);

    // Declaring Id as an ID attribute lets the "#" + etsiSignID URI from createETSIReference be
    // dereferenced during signing. Without this, that reference cannot be resolved.
    domSignCtx.setIdAttributeNS(signedPropertiesElem, null, "Id");

    return signedPropertiesElem;
  }

  /**
   * This method creates a <code>dsig:Reference</code> for the SignedProperties
   * with the configured hash algorithm and the given <b>etsiSignID</b>.
   *
   * @param etsiSignID
   *          The signature's etsi ID.
   *
   * @return a new <code>javax.xml.crypto.dsig.Reference</code> to the etsi object.
   *
   * @exception XMLSignatureCreationException
   *              If anything goes wrong.
   */
  protected Reference createETSIReference(final String etsiSignID) throws XMLSignatureCreationException {

    try {
      
      // With etsiSignID "sp-1" the URI is "#sp-1".
      String etsiObjectURI = getEnvelopingReferenceURI(etsiSignID);

      // This needs hashAlgorithm_ to hold a digest URI, which is the form setHashAlgorithm stores.
      DigestMethod digestMethod = signatureFactory_.newDigestMethod(hashAlgorithm_, null);

      // There are no transforms, so the digest covers the SignedProperties element selected by the
      // URI. The type URI marks the reference as the one for signed properties.
      Reference etsiReference = signatureFactory_.newReference(etsiObjectURI, digestMethod, Collections.EMPTY_LIST,
          ETSI_TYPE_URI, null);

      return etsiReference;

    } catch (Exception ex) {

      // Unchecked exceptions are wrapped as well, each tagged ":2".
      throw new XMLSignatureCreationException("Error during creation of etsi object.", ex, this.getClass().getName()
          + ":2");
    }
  }
  

  /**
   * This method returns the URI used to identify the enveloping reference in a
   * created signature.
   * 
   * @param id
   *          The id to use in the URI.
   * 
   * @return The URI used to identify the enveloping reference in a created signature.
   */
  protected String getEnvelopingReferenceURI(final String id) {

    //The URI points directly at the element with the given id.
    
    return "#" + id;
  }

  /**
   * This method inserts an XPATH filter2 transformation at position 0 of the given
   * <code>transforms</code> list. The inserted transformation gets the
   * <code>id</code> as parameter. This
   * method uses the namespace declarations of the
   * <code>domSignContext</code>. If the <code>domSignContext</code> does not contain a
   * prefix for the "http://www.w3.org/2002/06/xmldsig-filter2" namespace a new prefix is
   * registered there.
   *
   * @param transforms
   *          The list in which the XPath expressions should be included.
   * @param id
   *          The id of the element whose content is selected for the signature
   *          calculation.
   * @param domSignContext
   *          The <code>DOMSignContext</code> to use for the Transform creation.
   *
   * @exception TransformationException
   *              If anything goes wrong.
   */
  protected void insertXpathFilter2Transform(final List transforms, final String id,
      final DOMSignContext domSignContext) throws TransformationException {
    
    // This selects the children of the element with this id, not the element itself: id "data1"
    // gives "id('data1')/node()". The id goes into a single-quoted literal, so it must not contain
    // a single quote.
    String xpathTransformExpression = "id('" + id + "')/node()";
    
    String xpf2Namespace = "http://www.w3.org/2002/06/xmldsig-filter2";
    
    // An existing prefix is reused so the transform and the sign context agree. "xpf" is
    // registered only when none exists, and then stays registered in the context for later calls.
    String xpf2Prefix = domSignContext.getNamespacePrefix(xpf2Namespace, null);
    if (xpf2Prefix == null){
      
      xpf2Prefix = "xpf";
      domSignContext.putNamespacePrefix(xpf2Namespace, xpf2Prefix);
    }
    
    Map namespaceDeclarations = new HashMap(1);
    namespaceDeclarations.put(xpf2Prefix, xpf2Namespace);
    
    // "intersect" keeps only the nodes that are also in the selected subtree.
    XPath2Transformation xpath2Transformation = 
      new XPath2TransformationImplementation(
        "intersect",
        xpathTransformExpression,
        namespaceDeclarations);
    
    Transform xsectTransform = TransformationFactory.create(
      xpath2Transformation,
      signatureFactory_,
      domSignContext);

    // Inserting at position 0 makes this filter run before any transforms already in the list.
    transforms.add(0, xsectTransform);
  }

  /**
   * Sets the hash algorithm for creating the message digests for the signer's
   * certificate and for the references in the SignedInfo element.
   *
   * @param hashAlgorithm
   *          The name of the hash algorithm to use.
   * @return The name of the hash algorithm actually set.
   */
  protected String setHashAlgorithm(final String hashAlgorithm) {

    // If no hash algorithm has been defined then use the default hash algorithm.
    String hashAlgorithmName = ((hashAlgorithm == null) ? "SHA-256" : hashAlgorithm);

    // hashAlgorithm could be already an algorithm URI.
    this.hashAlgorithm_ = DigestAlgorithmAdapter.getAlgorithmURI(hashAlgorithmName);

    // This returns the name, not the URI: a null argument returns "SHA-256" while hashAlgorithm_
    // holds the URI form.
    return hashAlgorithmName;
  }

  /**
   * Gets the name of the default hash algorithm.
   * 
   */
  protected String getDefaultHashAlgorithmName() {
    // This must stay equal to the fallback literal in setHashAlgorithm.
    return "SHA-256";
  }

  /**
   * Formats the given signing time into the format required by the transferred xml
   * signature profile.
   * 
   * @param signingTime
   *          The <code>SigningTime</code> to format.
   * @return The signing time according to ISO 8601 (xs:dateTime) Timezone is 'Z'. <br>
   *         Example:2009-02-24T18:39:02Z
   */
  protected String formatSigningTime(final SigningTime signingTime) {

    // A new SimpleDateFormat is made on every call because instances are not thread-safe, so it
    // must not become a shared field. The pattern has no milliseconds.
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    // UTC is what makes the appended literal "Z" correct: time 0 formats as
    // "1970-01-01T00:00:00Z".
    dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

    // A null signingTime means the current time.
    String timeString = ((signingTime == null) ? dateFormat.format(new Date(System.currentTimeMillis())) + "Z"
        : dateFormat.format(signingTime.getSigningTime()) + "Z");

    return timeString;
  }

}

// class XMLSignatureImplementationXAdESv132
// ------------------------------------------------ END OF FILE
