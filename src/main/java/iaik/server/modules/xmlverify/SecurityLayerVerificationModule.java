/*
 * Verifies one XML signature element in a fixed order. It builds a validate context with this
 * module's key selector and URI dereferencer, then unmarshals the signature and checks the
 * signature value. Next it wraps and checks every SignedInfo reference and the manifests they
 * point to, validates the signer's certificate chain taken from the key selector result, and
 * parses the signed XAdES properties and matches them against that chain. All outcomes go into one
 * result object. The XAdES entry point runs this whole pass, then unmarshals the element again for
 * the inherited extended validation; setLog must come before either entry point.
 */
package iaik.server.modules.xmlverify;

import iaik.esi.sva.validation.ValidationObject;
import iaik.esi.sva.validation.ValidationReport;
import iaik.logging.Log;
import iaik.logging.TransactionId;
import iaik.pki.PKIProfile;
import iaik.server.modules.AdESFormVerificationResult;
import iaik.server.modules.AdESFormVerificationResultImplementation;
import iaik.server.modules.ExtendedSignatureValidator;
import iaik.server.modules.IAIKException;
import iaik.server.modules.xml.ExternalReferenceChecker;
import iaik.server.modules.xml.MOAXSecProvider;
import iaik.server.modules.xml.SigningCertificate;
import iaik.server.modules.xmlsign.XMLConstants;
import iaik.servertools.PublicAuthorityIdentifier;
import iaik.xml.crypto.XSecProvider;
import iaik.xml.crypto.utils.URI;
import iaik.xml.crypto.utils.URIException;
import iaik.xml.crypto.utils.X509KeySelectorResult;
import iaik.xml.crypto.xades.XAdESSignature;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.Provider;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.xml.crypto.Data;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.MarshalException;
import javax.xml.crypto.OctetStreamData;
import javax.xml.crypto.URIReference;
import javax.xml.crypto.URIReferenceException;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.XMLStructure;
import javax.xml.crypto.dsig.Manifest;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.XMLObject;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureException;
import javax.xml.crypto.dsig.dom.DOMValidateContext;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x509.qualified.ETSIQCObjectIdentifiers;
import org.bouncycastle.asn1.x509.qualified.QCStatement;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Verifies XML signatures: the signature value and the references (keys through the
 * {@link MOAKeySelector}, so the crypto module verifies), the manifests, the signer certificate
 * against the profile's PKI profile and the signed XAdES properties; the extended call also
 * validates the XAdES form at the profile's target level.
 */
public class SecurityLayerVerificationModule
  extends ExtendedSignatureValidator
  implements XMLSignatureVerificationModule
{

  /** Types of the reference to the XAdES SignedProperties, with or without version. */
  protected static final Pattern SIGNED_PROPERTIES_TYPE_PATTERN =
    Pattern.compile("http://uri\\.etsi\\.org/01903(/v\\d+\\.\\d+\\.\\d+)?#SignedProperties");

  /** Object identifier of the QCStatements certificate extension. */
  protected static final String QC_STATEMENTS_OID = "1.3.6.1.5.5.7.1.3";

  /** Names of the attributes taken as ID attributes. */
  protected static final String[] ID_ATTRIBUTE_NAMES = { "Id", "ID", "id" };

  /** The JDK's validate context property naming the JCA provider for the signature value. */
  protected static final String SIGNATURE_PROVIDER_PROPERTY =
    "org.jcp.xml.dsig.internal.dom.SignatureProvider";

  /**
   * Shared by every helper and handed on to the reference, manifest and dereferencer objects; it
   * must be set before any verification starts.
   */
  protected Log log_;


  public Log getLog()
  {
    return log_;
  }


  public void setLog(Log log)
  {
    log_ = log;
  }


  public XMLSignatureVerificationResult verifySignature(
    Element signatureElement,
    XMLSignatureVerificationProfile profile,
    Date verificationTime,
    TransactionId transactionId)
    throws XMLSignatureVerificationException
  {
    log_.debug(transactionId, "XML signature verification request received.", null);

    // Every call builds its own context, so key selection and dereferencing state is never carried
    // over from one verification to the next.
    DOMValidateContext context = createValidateContext(signatureElement, transactionId);
    // unmarshal also names the signature provider in the context, so it has to run before the
    // first validate call on that context.
    XMLSignature signature = unmarshal(context);

    // The signature value first: it needs the key, and fails the whole verification if the
    // key cannot be found.
    Integer signatureValueResult;
    try {
      // A wrong signature value only yields the invalid code and the verification goes on, so
      // references, manifests and the certificate are still reported.
      signatureValueResult = signature.getSignatureValue().validate(context)
        ? XMLSignatureVerificationResult.CODE_SIGNATURE_VALID
        : XMLSignatureVerificationResult.CODE_SIGNATURE_INVALID;
    } catch (XMLSignatureException e) {
      throw new XMLSignatureVerificationException(
        "Signature value cannot be verified: " + e.getMessage(), e, getClass().getName() + ":3");
    }
    log_.debug(transactionId, "Signature value verification result: " + signatureValueResult, null);

    // The references are wrapped first, each with a one-based index; a malformed URI in any of
    // them aborts the whole verification before any hash value is checked.
    List referenceDataList = readReferences(signature.getSignedInfo().getReferences());
    // Every reference is checked even when the signature value is invalid; a failure only sets
    // code 1 on that reference and never stops the loop.
    for (Iterator it = referenceDataList.iterator(); it.hasNext();) {
      checkReference((ReferenceDataImplementation) it.next(), context, transactionId);
    }

    List dsigManifestList = new ArrayList();
    SecurityLayerManifest securityLayerManifest = null;
    // Manifests are looked up by Id among the contents of this signature's own Objects, so a
    // manifest placed elsewhere in the document is never matched.
    Map manifests = getManifests(signature);
    for (Iterator it = referenceDataList.iterator(); it.hasNext();) {
      ReferenceDataImplementation referenceData = (ReferenceDataImplementation) it.next();
      // Only the Type attribute marks a reference as pointing to a manifest; the URI then decides
      // which manifest it is.
      boolean isDsigManifest = Manifest.TYPE.equals(referenceData.getType());
      boolean isSecurityLayerManifest = XMLConstants.URI_SECURITYLAYER_MANIFEST.equals(referenceData.getType());
      if (!isDsigManifest && !isSecurityLayerManifest) {
        continue;
      }
      // fragmentID returns null for external URIs and for XPointer expressions other than id(),
      // and the map holds no null key, so such manifests are logged as not found and skipped.
      Manifest manifest = (Manifest) manifests.get(fragmentID(referenceData.getURI()));
      if (manifest == null) {
        log_.warn(transactionId, "Manifest of reference " + referenceData.getReferenceIndex()
          + " not found in the signature's objects.", null);
        continue;
      }
      try {
        // If several references carry the Security-Layer type, the last one becomes the result;
        // plain dsig manifests are all kept, in reference order.
        if (isSecurityLayerManifest) {
          SecurityLayerManifestImplementation slManifest =
            new SecurityLayerManifestImplementation(referenceData, manifest, log_);
          // With manifest checking switched off the manifest is still read, but it gets -1 and its
          // references keep their initial -1.
          slManifest.setManifestVerificationResult(
            checkManifest(slManifest, profile.checkManifests(), context, transactionId));
          securityLayerManifest = slManifest;
        } else {
          DsigManifestImplementation dsigManifest = new DsigManifestImplementation(referenceData, manifest, log_);
          dsigManifest.setManifestVerificationResult(
            checkManifest(dsigManifest, profile.checkManifests(), context, transactionId));
          dsigManifestList.add(dsigManifest);
        }
      } catch (ReferenceException e) {
        throw new XMLSignatureVerificationException(
          "Manifest cannot be read: " + e.getMessage(), e, getClass().getName() + ":4");
      }
    }

    // The chain stays empty unless the key selector produced an X509KeySelectorResult; in that
    // case no certificate validation runs, the certificate result stays null and the signing
    // certificate check gives -1.
    List certificateChain = Collections.EMPTY_LIST;
    KeySelectorResult keySelectorResult = signature.getKeySelectorResult();
    if (keySelectorResult instanceof X509KeySelectorResult) {
      certificateChain = ((X509KeySelectorResult) keySelectorResult).getCertificates();
    }
    CertificateValidationResult certificateValidationResult = null;
    if (!certificateChain.isEmpty()) {
      certificateValidationResult = validateCertificate(
        certificateChain, profile.getCertificateValidationProfile(), verificationTime, transactionId);
    }

    // This step needs the wrapped references, because their URIs and types are what locate the
    // SignedProperties element.
    List signedProperties = readSignedProperties(signatureElement, referenceDataList, transactionId);
    // Matches the SigningCertificate property against the first certificate of the chain, the
    // signer certificate.
    Integer signingCertificateResult = checkSigningCertificate(
      signedProperties, certificateChain, transactionId);

    // The dsig manifest list may be empty, and the Security-Layer manifest and the certificate
    // result may be null; each is passed on as found.
    return new XMLSignatureVerificationResultImplementation(
      signatureValueResult,
      referenceDataList,
      dsigManifestList,
      securityLayerManifest,
      certificateValidationResult,
      signedProperties,
      signingCertificateResult);
  }


  public ExtendedXMLSignatureVerificationResult verifyXAdESSignature(
    Element signatureElement,
    XMLSignatureVerificationProfile profile,
    Date verificationTime,
    TransactionId transactionId)
    throws XMLSignatureVerificationException
  {
    PKIProfile pkiProfile = profile.getCertificateValidationProfile();

    // Set up first, so an unsupported level fails before any verification work.
    ValidationObject validation;
    try {
      validation = setUp(pkiProfile, profile.getTargetLevel(), getClass().getName());
    } catch (IAIKException e) {
      throw new ExtendedXMLSignatureVerificationException(
        "Extended validation cannot be set up: " + e.getMessage(), e, getClass().getName() + ":10");
    }

    // The plain verification runs in full first, and its exceptions propagate before the extended
    // validation does any work.
    XMLSignatureVerificationResult xmlResult = verifySignature(signatureElement, profile, verificationTime, transactionId);

    // The extended validation works on a signature of its own, so it repeats every check.
    DOMValidateContext context = createValidateContext(signatureElement, transactionId);
    XAdESSignature signature = new XAdESSignature(unmarshal(context));
    // The wrapper is given the profile's manifest flag, so the extended validation follows the
    // same setting as the plain pass.
    MOAXAdESSignatureWrapper wrapper = new MOAXAdESSignatureWrapper(
      signature, context, signatureElement.getOwnerDocument(), profile.checkManifests());

    ValidationReport report = performSignatureValidation(validation, wrapper, verificationTime, pkiProfile);
    log_.debug(transactionId, "Extended validation status: " + report.getStatus(), null);
    // formResult stays null when the report has no level validation result.
    AdESFormVerificationResult formResult = (report.getLevelValidationResult() == null)
      ? null : new AdESFormVerificationResultImplementation(report.getLevelValidationResult());

    return new ExtendedXMLSignatureVerificationResultImplementation(xmlResult, report, formResult);
  }


  /**
   * A context for the signature element: keys through the MOAKeySelector, URIs through the
   * {@link CheckingURIDereferencer}.
   */
  protected DOMValidateContext createValidateContext(Element signatureElement, TransactionId transactionId)
  {
    // Each context gets its own key selector bound to this transaction, just as the dereferencer
    // below is.
    DOMValidateContext context = new DOMValidateContext(new MOAKeySelector(transactionId), signatureElement);
    // Replacing the dereferencer sends every reference, including external URLs, through the
    // permission check of CheckingURIDereferencer.
    context.setURIDereferencer(new CheckingURIDereferencer(log_, transactionId));
    // Which references may be read is ExternalReferenceChecker's decision, not the JDK's
    // secure validation policy, which would refuse SHA-1 digests and XSLT transforms.
    context.setProperty("org.jcp.xml.dsig.secureValidation", Boolean.FALSE);
    return context;
  }


  /**
   * Reads the signature of the context and names in the context the provider verifying its
   * signature value.
   */
  protected XMLSignature unmarshal(DOMValidateContext context)
    throws XMLSignatureVerificationException
  {
    XMLSignature signature;
    try {
      signature = MOAXSecProvider.getXMLSignatureFactory().unmarshalXMLSignature(context);
    } catch (MarshalException e) {
      throw new XMLSignatureVerificationException(
        "Signature cannot be read: " + e.getMessage(), e, getClass().getName() + ":2");
    }
    // The provider registered for verifying with the signature algorithm does the work.
    Provider provider = XSecProvider.getDelegationProvider("Signature",
      signature.getSignedInfo().getSignatureMethod().getAlgorithm(), XSecProvider.Purpose.SignaturePurpose.VERIFY);
    // Without a delegation provider the property is left unset and the context's default provider
    // choice applies.
    if (provider != null)
      context.setProperty(SIGNATURE_PROVIDER_PROPERTY, provider);
    return signature;
  }


  /**
   * One ReferenceDataImplementation per reference, indices one-based.
   */
  protected List readReferences(List references)
    throws XMLSignatureVerificationException
  {
    List referenceDataList = new ArrayList(references.size());
    // The index goes up in the loop header after each add, so the first reference gets 1 and the
    // third gets 3, matching the one-based contract of ReferenceInfo.
    int index = 1;
    for (Iterator it = references.iterator(); it.hasNext(); index++) {
      try {
        referenceDataList.add(new ReferenceDataImplementation((Reference) it.next(), index, log_));
      } catch (ReferenceException e) {
        // The first unreadable reference aborts the whole call, and the references wrapped before
        // it are discarded.
        throw new XMLSignatureVerificationException(
          "Reference cannot be read: " + e.getMessage(), e, getClass().getName() + ":4");
      }
    }
    return referenceDataList;
  }


  /**
   * Checks the hash value of the reference; one that cannot be dereferenced is invalid.
   */
  protected boolean checkReference(ReferenceDataImplementation referenceData, DOMValidateContext context,
    TransactionId transactionId)
  {
    boolean valid;
    try {
      // validate compares the digest of the dereferenced and transformed data with the
      // DigestValue; a refused or unreadable URI reaches here as an XMLSignatureException.
      valid = referenceData.getReference().validate(context);
    } catch (XMLSignatureException e) {
      log_.warn(transactionId, "Reference " + referenceData.getReferenceIndex() + " (URI \""
        + referenceData.getURI() + "\") cannot be checked: " + e.getMessage(), e);
      valid = false;
    }
    // Once checked, a reference always holds 0 or 1; only an unchecked reference keeps -1.
    referenceData.setReferenceVerificationResult(new Integer(valid ? 0 : 1));
    return valid;
  }


  /**
   * Checks the references of the manifest if asked for: -1 not verified, 0 valid, 1 invalid.
   */
  protected Integer checkManifest(ManifestImplementation manifest, boolean check, DOMValidateContext context,
    TransactionId transactionId)
  {
    if (!check)
      return new Integer(-1);
    boolean valid = true;
    for (Iterator it = manifest.getReferenceDataList().iterator(); it.hasNext();) {
      // The non-short-circuit &= checks every reference and records its own result even after a
      // failure; e.g. valid, invalid, valid gives 1.
      valid &= checkReference((ReferenceDataImplementation) it.next(), context, transactionId);
    }
    return new Integer(valid ? 0 : 1);
  }


  /**
   * The manifests in the signature's objects by their Id.
   */
  protected Map getManifests(XMLSignature signature)
  {
    Map manifests = new HashMap();
    for (Iterator objects = signature.getObjects().iterator(); objects.hasNext();) {
      for (Iterator content = ((XMLObject) objects.next()).getContent().iterator(); content.hasNext();) {
        XMLStructure structure = (XMLStructure) content.next();
        // A manifest without an Id cannot be reached by a fragment URI, so it is skipped; for a
        // duplicate Id the later manifest overwrites the earlier one.
        if (structure instanceof Manifest && ((Manifest) structure).getId() != null)
          manifests.put(((Manifest) structure).getId(), structure);
      }
    }
    return manifests;
  }


  /**
   * The ID of a same-document URI "#id" or "#xpointer(id('id'))", or null for any other URI.
   */
  protected static String fragmentID(String uri)
  {
    // External and relative URIs are not same-document references and give null.
    if (uri == null || !uri.startsWith("#"))
      return null;
    // The prefix "#xpointer(id(" has 13 characters, so index 14 skips the opening quote and
    // length-3 drops the closing quote and "))"; e.g. #xpointer(id('m1')) has length 19 and gives
    // substring(14,16), which is m1, while length above 17 requires at least one ID character.
    if (uri.startsWith("#xpointer(id(") && uri.endsWith("))") && uri.length() > 17)
      return uri.substring(14, uri.length() - 3);
    // Any other XPointer expression, e.g. #xpointer(/), gives null; a bare fragment such as #m1
    // gives m1.
    return uri.startsWith("#xpointer(") ? null : uri.substring(1);
  }


  /**
   * Validates the chain through the PKI profile at the given time.
   */
  protected CertificateValidationResult validateCertificate(List certificateChain, PKIProfile pkiProfile,
    Date time, TransactionId transactionId)
  {
    // The code is whatever the PKI profile returns; CertificateValidationResult documents codes 0
    // to 5.
    Integer code = pkiProfile.validateCertificate(certificateChain, time);
    log_.debug(transactionId, "Certificate validation code: " + code, null);

    // Index 0 is the signer certificate; the caller only calls this with a non-empty chain.
    X509Certificate signerCertificate = (X509Certificate) certificateChain.get(0);
    String authorityID = null;
    boolean isAuthority = false;
    boolean isQualified = false;
    try {
      PublicAuthorityIdentifier authority = PublicAuthorityIdentifier.getExtension(signerCertificate);
      if (authority != null) {
        isAuthority = true;
        authorityID = authority.getPublicAuthorityIdentifier();
      }
      // getExtensionValue returns the DER encoding of the extension's OCTET STRING, so it is
      // unwrapped before the inner sequence of statements is parsed.
      byte[] qcStatements = signerCertificate.getExtensionValue(QC_STATEMENTS_OID);
      if (qcStatements != null) {
        ASN1Sequence statements = ASN1Sequence.getInstance(ASN1OctetString.getInstance(qcStatements).getOctets());
        // Any statement carrying the QcCompliance id makes the certificate qualified; all other
        // statements are ignored.
        for (int i = 0; i < statements.size(); i++) {
          if (ETSIQCObjectIdentifiers.id_etsi_qcs_QcCompliance.equals(
              QCStatement.getInstance(statements.getObjectAt(i)).getStatementId()))
            isQualified = true;
        }
      }
    } catch (IOException | IllegalArgumentException e) {
      // An unreadable extension is only logged: the result is still built, with whatever flags
      // were set before the failure.
      log_.warn(transactionId, "Signer certificate extension cannot be read.", e);
    }
    return new CertificateValidationResultImplementation(
      certificateChain, code, isQualified, isAuthority, authorityID);
  }


  /**
   * Parses the SignedProperties a reference of SignedInfo points to: the first one typed as
   * SignedProperties reference, or else targeting a SignedProperties element.
   */
  protected List readSignedProperties(Element signatureElement, List referenceDataList,
    TransactionId transactionId)
    throws XMLSignatureVerificationException
  {
    Element typedTarget = null;
    Element namedTarget = null;
    // The loop stops at the first typed match; a match by element name is only a fallback, and the
    // first such match is kept. E.g. #a, untyped but targeting SignedProperties, followed by #b,
    // typed, gives #b.
    for (Iterator it = referenceDataList.iterator(); it.hasNext() && typedTarget == null;) {
      ReferenceInfo reference = (ReferenceInfo) it.next();
      String id = fragmentID(reference.getURI());
      // Only same-document ID references are followed, and the target is searched in the whole
      // owner document, not only inside the signature.
      Element target = (id == null) ? null : findElementByID(signatureElement, id);
      if (target == null)
        continue;
      if (reference.getType() != null && SIGNED_PROPERTIES_TYPE_PATTERN.matcher(reference.getType()).matches())
        typedTarget = target;
      else if (namedTarget == null && ETSIProperties.SIGNED_PROPERTIES_NAME.equals(target.getLocalName()))
        namedTarget = target;
    }
    Element propertiesData = (typedTarget != null) ? typedTarget : namedTarget;
    // No SignedProperties reference means an empty property list rather than an error, and the
    // signing certificate check then gives -1.
    if (propertiesData == null)
      return Collections.EMPTY_LIST;
    try {
      return ETSIPropertiesFactory.parseSignedProperties(propertiesData, true, log_, transactionId);
    } catch (PropertiesException e) {
      throw new XMLSignatureVerificationException(
        "Signed properties cannot be read: " + e.getMessage(), e, getClass().getName() + ":6");
    }
  }


  /**
   * The element of the signature's document carrying the ID in an Id, ID or id attribute.
   */
  protected static Element findElementByID(Element signatureElement, String id)
  {
    // Every element of the document is scanned in document order, so the first element carrying
    // the ID wins; the cost grows with the size of the document.
    NodeList elements = signatureElement.getOwnerDocument().getElementsByTagNameNS("*", "*");
    for (int i = 0; i < elements.getLength(); i++) {
      Element element = (Element) elements.item(i);
      for (int j = 0; j < ID_ATTRIBUTE_NAMES.length; j++) {
        // Only unqualified attributes are tried, in the order Id, ID, id for each element.
        Attr attribute = element.getAttributeNodeNS(null, ID_ATTRIBUTE_NAMES[j]);
        if (attribute != null && id.equals(attribute.getValue()))
          return element;
      }
    }
    return null;
  }


  /**
   * -1 without SigningCertificate property or signer certificate, 0 if a certificate
   * identifier of the property identifies the signer certificate, 1 otherwise.
   */
  protected Integer checkSigningCertificate(List signedProperties, List certificateChain,
    TransactionId transactionId)
  {
    if (certificateChain.isEmpty())
      return new Integer(-1);
    X509Certificate signerCertificate = (X509Certificate) certificateChain.get(0);
    // Several SigningCertificate properties are all searched, and a matching identifier in any of
    // them yields 0.
    Integer result = new Integer(-1);
    for (Iterator it = signedProperties.iterator(); it.hasNext();) {
      Object property = it.next();
      if (!(property instanceof SigningCertificate))
        continue;
      result = new Integer(1);
      for (Iterator ids = ((SigningCertificate) property).getCertificateIdentifiers().iterator(); ids.hasNext();) {
        if (((SigningCertificate.CertIDType) ids.next()).identifies(signerCertificate, log_, transactionId))
          return new Integer(0);
      }
    }
    return result;
  }


  /**
   * Resolves same-document URIs through the {@link InternalURIDereferencer}; an external URL is
   * read only if the {@link ExternalReferenceChecker} permits it.
   */
  protected static class CheckingURIDereferencer extends InternalURIDereferencer
  {

    /**
     * Kept so the permission check can log against the transaction that created this dereferencer.
     */
    protected Log log_;

    protected TransactionId transactionId_;


    protected CheckingURIDereferencer(Log log, TransactionId transactionId)
    {
      log_ = log;
      transactionId_ = transactionId;
    }


    public Data dereference(URIReference uriReference, XMLCryptoContext context)
      throws URIReferenceException
    {
      String uriString = uriReference.getURI();
      try {
        // A null URI, an empty URI and a same-document reference go to the internal dereferencer
        // and never reach the network.
        URI uri = (uriString == null) ? null : new URI(uriString);
        if (uri == null || uri.isEmpty() || uri.isReference())
          return super.dereference(uriReference, context);
      } catch (URIException e) {
        // The syntax is checked first, so a malformed URI never reaches the URL parsing below.
        throw new URIReferenceException("URI '" + uriString + "' is not RFC 2396 compliant.", e);
      }

      URL url;
      try {
        url = (context.getBaseURI() == null) ? new URL(uriString) : new URL(new URL(context.getBaseURI()), uriString);
      } catch (MalformedURLException e) {
        throw new URIReferenceException("URI '" + uriString + "' cannot be resolved.", e);
      }
      // The check runs on the resolved URL, so a relative URI combined with a base URI is checked
      // as the address that will actually be opened.
      if (!ExternalReferenceChecker.isUrlPermitted(url, log_, transactionId_))
        throw new URIReferenceException("Resolving the external URI '" + url + "' is not permitted.");
      try {
        // The stream is handed over unread, and the caller of dereference consumes it.
        return new OctetStreamData(url.openStream(), url.toString(), null);
      } catch (IOException e) {
        throw new URIReferenceException("External URI '" + url + "' cannot be read.", e);
      }
    }
  }

}

//class SecurityLayerVerificationModule
//------------------------------------------------ END OF FILE
