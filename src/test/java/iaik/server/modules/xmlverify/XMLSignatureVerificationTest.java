/*
 * Signs XML with the creation module and checks the verification module's results against those
 * signatures. A one-time setup through Configurator.init generates a CA and a signer certificate,
 * puts the signer key and chain into a PKCS#12 key module, and loads the CA certificate file as
 * the "trust" PKI profile. Tests sign through sign(), optionally alter the signed content, then
 * verify with a profile that checks manifests. They read per-reference codes, which the tests
 * assert as 0 for unchanged and 1 for changed data, along with certificate validation codes and
 * extended XAdES results per target level. One test serves detached content from a local HTTP
 * server to show it is fetched only while ExternalReferenceChecker permits external URLs.
 */
package iaik.server.modules.xmlverify;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import iaik.logging.TransactionId;
import iaik.pki.PKIConfiguration;
import iaik.pki.PKIFactory;
import iaik.pki.PKIProfile;
import iaik.server.ConfigurationData;
import iaik.server.Configurator;
import iaik.server.modules.AdESVerificationResult;
import iaik.server.modules.IAIKException;
import iaik.server.modules.SignatureVerificationResult;
import iaik.server.modules.keys.DefaultSoftwareKeyModuleConfiguration;
import iaik.server.modules.keys.KeyEntryID;
import iaik.server.modules.keys.KeyModuleFactory;
import iaik.server.modules.xml.BinaryDataObject;
import iaik.server.modules.xml.Canonicalization;
import iaik.server.modules.xml.DataObject;
import iaik.server.modules.xml.ExternalReferenceChecker;
import iaik.server.modules.xml.SigningTime;
import iaik.server.modules.xml.TransformationImplementation;
import iaik.server.modules.xml.XMLDataObject;
import iaik.server.modules.xml.XSLTTransformation;
import iaik.server.modules.xmlsign.DataObjectTreatment;
import iaik.server.modules.xmlsign.XMLSignatureCreationModuleFactory;
import iaik.server.modules.xmlsign.XMLSignatureCreationProfile;
import iaik.server.modules.xmlsign.XMLSignatureInsertionLocation;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Verifies signatures that the XML signing module creates, set up through the Configurator.
 */
class XMLSignatureVerificationTest {

  /**
   * XML-DSig namespace for finding Manifest and DigestValue elements.
   */
  static final String DSIG = "http://www.w3.org/2000/09/xmldsig#";
  /**
   * One day in milliseconds; it sets certificate validity and the verification time shift.
   */
  static final long DAY = 86400000L;
  static final TransactionId TID = new TransactionId("xmlverify-test");

  /**
   * Signer certificate set by configure; the tests expect it as the first element of the validated
   * chain.
   */
  static X509Certificate signer_;
  /**
   * The "trust" profile, which holds the CA certificate as anchor.
   */
  static PKIProfile trust_;
  /**
   * Key entry IDs of the configured module, offered by every creation profile.
   */
  static Set keySet_;

  /**
   * Issues a certificate with critical basic constraints; validity starts one day back and ends
   * validDays ahead.
   */
  static X509Certificate certificate(String subject, String issuer, PublicKey key, PrivateKey issuerKey,
      long validDays, boolean ca) throws Exception {
    long now = System.currentTimeMillis();
    // The serial is now plus the subject's length, so the CA (10 characters) and the signer (13
    // characters) get different serials even within one millisecond.
    JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name(issuer),
        BigInteger.valueOf(now + subject.length()), new Date(now - DAY), new Date(now + validDays * DAY),
        new X500Name(subject), key);
    builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(ca));
    return new JcaX509CertificateConverter().getCertificate(
        builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(issuerKey)));
  }

  @BeforeAll
  static void configure(@TempDir Path dir) throws Exception {
    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
    generator.initialize(2048);
    KeyPair caKeys = generator.generateKeyPair();
    KeyPair signerKeys = generator.generateKeyPair();
    // The CA is self-signed for 3650 days; the signer is issued by it for 30 days, which the
    // expired-validity test relies on.
    X509Certificate ca = certificate("CN=Test CA", "CN=Test CA", caKeys.getPublic(), caKeys.getPrivate(), 3650, true);
    signer_ = certificate("CN=XML Signer", "CN=Test CA", signerKeys.getPublic(), caKeys.getPrivate(), 30, false);

    KeyStore keyStore = KeyStore.getInstance("PKCS12");
    keyStore.load(null, null);
    // The chain is stored leaf first, then the CA.
    keyStore.setKeyEntry("signer", signerKeys.getPrivate(), "secret".toCharArray(), new Certificate[] { signer_, ca });
    Path p12 = dir.resolve("signer.p12");
    try (OutputStream out = new FileOutputStream(p12.toFile())) {
      keyStore.store(out, "secret".toCharArray());
    }
    // The CA certificate is written as DER so the PKI configuration can read it as the trust
    // anchor of profile "trust".
    Path caFile = Files.write(dir.resolve("ca.der"), ca.getEncoded());

    Map properties = new HashMap();
    properties.put(DefaultSoftwareKeyModuleConfiguration.KEY_STORE_FILE_PROPERTY, p12.toString());
    properties.put(DefaultSoftwareKeyModuleConfiguration.KEY_STORE_PASSWORD_PROPERTY, "secret");
    PKIConfiguration pki = new PKIConfiguration();
    pki.addTrustProfile("trust", caFile.toString());
    // No logger configuration, no crypto modules and one software key module; init must run before
    // the PKI profile and the key IDs are read below.
    Configurator.init(new ConfigurationData() {
      public Properties getLoggerConfig() { return null; }
      public PKIConfiguration getPKIConfiguration() { return pki; }
      public List getCryptoModuleConfigurations() { return Collections.EMPTY_LIST; }
      public List getKeyModuleConfigurations() {
        return Collections.singletonList(new DefaultSoftwareKeyModuleConfiguration(properties));
      }
    }, TID);
    trust_ = PKIFactory.getInstance().getPKIProfile("trust");
    keySet_ = KeyModuleFactory.getInstance(TID).getPrivateKeyEntryIDs();
  }

  /** An enveloping, Security-Layer conform XAdES signature of &lt;doc&gt;&lt;text&gt;Hello&lt;/text&gt;&lt;/doc&gt;. */
  static Element sign() throws Exception {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    Document document = factory.newDocumentBuilder().newDocument();
    // Elements are created with no namespace, which is why a later test finds text with
    // getElementsByTagNameNS(null, ...).
    Element data = (Element) document.appendChild(document.createElementNS(null, "doc"));
    data.appendChild(document.createElementNS(null, "text")).setTextContent("Hello");
    // Inclusive canonicalization and SHA-256 over the in-memory element, signed as an enveloping
    // reference.
    return sign(xmlData(data), "enveloping", Collections.singletonList(C14N), "SHA-256");
  }

  /**
   * An empty anonymous subclass that only carries the inclusive canonicalization URI.
   */
  static final TransformationImplementation C14N = new TransformationImplementation(CanonicalizationMethod.INCLUSIVE) {};

  static XMLDataObject xmlData(Element data) {
    return new XMLDataObject() {
      public Element getElement() { return data; }
      public String getURI() { return null; }
      public String getReferenceID() { return null; }
      public String getTypeURI() { return null; }
      public String getMimeType() { return "text/xml"; }
    };
  }

  /**
   * Signs one data object with one treatment labelled "data". The signature structure is always
   * enveloping and Security-Layer conform; only the reference type, transforms and digest vary per
   * call.
   */
  static Element sign(DataObject dataObject, String referenceType, List transformations, String digest)
      throws Exception {
    // Exactly one treatment for one data object, matching the count the creation module requires.
    List treatments = Collections.singletonList(
        new DataObjectTreatment(transformations, digest, referenceType, null, "data"));
    XMLSignatureCreationProfile profile = new XMLSignatureCreationProfile() {
      public Set getKeySet() { return keySet_; }
      public String getSignatureAlgorithmName(KeyEntryID keyEntryID) { return "SHA256withRSA"; }
      public String getSignatureStructureType() { return "enveloping"; }
      public List getDataObjectTreatmentList() { return treatments; }
      public XMLSignatureInsertionLocation getSignatureInsertionLocation() { return null; }
      // The signing time is the moment of signing, so verification at now lies after it.
      public List getSignedProperties() { return Collections.singletonList((SigningTime) () -> new Date()); }
      public String getSecurityLayerManifestTypeURI() { return null; }
      public Canonicalization getSignedInfoCanonicalization() { return null; }
      public boolean isSecurityLayerConform() { return true; }
      public String getSignatureID() { return null; }
      public String getSecurityLayerManifestID() { return null; }
      public String getDsigManifestID() { return null; }
      public String getSignedPropertiesID() { return null; }
      public boolean getPermitFileURIs() { return false; }
    };
    // The overload without a version string; the signature element is returned.
    return XMLSignatureCreationModuleFactory.getInstance().createSignature(
        Collections.singletonList(dataObject), profile, null, null, TID).getElement();
  }

  /**
   * Verification profile that always checks manifests and uses the given PKI profile and target
   * level.
   */
  static XMLSignatureVerificationProfile profile(PKIProfile pki, String level) {
    return new XMLSignatureVerificationProfile() {
      public PKIProfile getCertificateValidationProfile() { return pki; }
      public boolean checkManifests() { return true; }
      public String getTargetLevel() { return level; }
    };
  }

  static XMLSignatureVerificationResult verify(Element signature, PKIProfile pki, Date time) throws Exception {
    // Plain verification always at target level B-B, at the given time.
    return XMLSignatureVerificationModuleFactory.getInstance().verifySignature(signature, profile(pki, "B-B"), time, TID);
  }

  /**
   * Reads the reference result code at the given index; index 0 is the data reference.
   */
  static Integer referenceCode(List referenceDataList, int index) {
    return ((ReferenceData) referenceDataList.get(index)).getReferenceVerificationResult();
  }

  static Document parse(String xml) throws Exception {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
  }

  /**
   * XSLT transform whose stylesheet is parsed into its own document and handed over as its root
   * element.
   */
  static class XSLT extends TransformationImplementation implements XSLTTransformation {
    final Element stylesheet_;

    XSLT(String stylesheet) throws Exception {
      super(XSLTTransformation.XSLT);
      stylesheet_ = parse(stylesheet).getDocumentElement();
    }

    public Element getStylesheetElement() {
      return stylesheet_;
    }
  }

  /**
   * Serializes and re-reads the signature, as a caller that stores or sends it does; its data
   * reference is valid, and invalid once the text of the element named is changed.
   */
  static void assertValidUntilChanged(Element signature, String changedElement) throws Exception {
    StringWriter serialized = new StringWriter();
    TransformerFactory.newInstance().newTransformer().transform(new DOMSource(signature), new StreamResult(serialized));
    // From here on the re-parsed copy is verified, not the module's in-memory DOM.
    signature = parse(serialized.toString()).getDocumentElement();
    assertEquals(0, referenceCode(verify(signature, trust_, new Date()).getReferenceDataList(), 0));
    Node changed = signature.getElementsByTagNameNS("*", changedElement).item(0);
    // Appending "!" changes the digest input of the data reference, so the first reference must
    // turn invalid.
    changed.setTextContent(changed.getTextContent() + "!");
    assertEquals(1, referenceCode(verify(signature, trust_, new Date()).getReferenceDataList(), 0));
  }

  @Test
  void serializedSignaturesVerify() throws Exception {
    // an element whose namespace prefix is declared on its parent
    Document order = parse("<ord:order xmlns:ord='urn:order'><ord:customer>Anna</ord:customer></ord:order>");
    // The customer element uses the ord prefix declared only on its parent, so the signature must
    // carry that declaration for the reference to verify after serialization.
    assertValidUntilChanged(sign(xmlData((Element) order.getDocumentElement().getFirstChild()), "enveloping",
        Collections.singletonList(C14N), "SHA-256"), "customer");

    Element data = parse("<doc><text>Hello</text></doc>").getDocumentElement();
    // Same data with a SHA-1 digest.
    assertValidUntilChanged(sign(xmlData(data), "enveloping", Collections.singletonList(C14N), "SHA-1"), "text");
    // The stylesheet outputs only the text of the text element, so the digest covers that string
    // and changing it still breaks the reference.
    assertValidUntilChanged(sign(xmlData(data), "enveloping", Collections.singletonList(new XSLT(
        "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
        + "<xsl:output method='text'/><xsl:template match='/'><xsl:value-of select='//text'/></xsl:template>"
        + "</xsl:stylesheet>")), "SHA-256"), "text");
  }

  @Test
  void freshSignatureIsValidWithTrustedSigner() throws Exception {
    XMLSignatureVerificationResult result = verify(sign(), trust_, new Date());

    assertEquals(XMLSignatureVerificationResult.CODE_SIGNATURE_VALID, result.getSignatureValueVerificationResult());
    // data, SignedProperties and Security-Layer manifest
    assertEquals(3, result.getReferenceDataList().size());
    // All three references verify with code 0.
    for (int i = 0; i < 3; i++) {
      assertEquals(0, referenceCode(result.getReferenceDataList(), i));
    }
    // The Security-Layer manifest is valid as a whole.
    assertEquals(0, result.getSecurityLayerManifest().getManifestVerificationResult());
    assertEquals(signer_, result.getCertificateValidationResult().getCertificateChain().get(0));
    assertEquals(PKIProfile.TRUSTED, result.getCertificateValidationResult().getValidationResultCode());
    // Code 0 means the signing certificate property matches the certificate used.
    assertEquals(0, result.getSigningCertificateVerificationResult());
    assertTrue(result.getSignedProperties().stream().anyMatch(p -> p instanceof SigningTime));
  }

  @Test
  void changedDataGivesInvalidReferenceButValidSignatureValue() throws Exception {
    Element signature = sign();
    // The data is altered in the live DOM after signing; SignedInfo is untouched.
    signature.getElementsByTagNameNS(null, "text").item(0).setTextContent("Hellp");
    XMLSignatureVerificationResult result = verify(signature, trust_, new Date());

    assertEquals(XMLSignatureVerificationResult.CODE_SIGNATURE_VALID, result.getSignatureValueVerificationResult());
    // The data reference at index 0 fails while the SignedProperties reference at index 1 still
    // verifies, and the signature value over SignedInfo stays valid.
    assertEquals(1, referenceCode(result.getReferenceDataList(), 0));
    assertEquals(0, referenceCode(result.getReferenceDataList(), 1));
  }

  @Test
  void certificateValidationCodes() throws Exception {
    Element signature = sign();
    // A profile without trust anchors cannot build a chain to a trusted root.
    assertEquals(PKIProfile.NO_TRUSTED_ROOT, verify(signature, new PKIProfile(Collections.EMPTY_LIST), new Date())
        .getCertificateValidationResult().getValidationResultCode());
    // Sixty days ahead lies past the signer's 30-day validity, while the CA's stays in force.
    assertEquals(PKIProfile.OUTSIDE_VALIDITY_PERIOD, verify(signature, trust_, new Date(System.currentTimeMillis() + 60 * DAY))
        .getCertificateValidationResult().getValidationResultCode());
  }

  @Test
  void alteredSecurityLayerManifestReferenceIsReported() throws Exception {
    Element signature = sign();
    // The Security-Layer manifest is the first ds:Manifest in the signature.
    Element manifest = (Element) signature.getElementsByTagNameNS(DSIG, "Manifest").item(0);
    Element digestValue = (Element) manifest.getElementsByTagNameNS(DSIG, "DigestValue").item(0);
    // Overwriting the first four base64 characters changes the stored digest while keeping its
    // length and base64 form.
    digestValue.setTextContent("AAAA" + digestValue.getTextContent().substring(4));
    SecurityLayerManifest slManifest = verify(signature, trust_, new Date()).getSecurityLayerManifest();

    // The manifest is reported invalid, and so is its first reference.
    assertEquals(1, slManifest.getManifestVerificationResult());
    assertEquals(1, referenceCode(slManifest.getReferenceDataList(), 0));
  }

  @Test
  void extendedResultFollowsTargetLevel() throws Exception {
    Element signature = sign();
    XMLSignatureVerificationModule module = XMLSignatureVerificationModuleFactory.getInstance();

    // At B-B the result is VALID and the form check passes.
    ExtendedXMLSignatureVerificationResult basic = module.verifyXAdESSignature(signature, profile(trust_, "B-B"), new Date(), TID);
    assertEquals(SignatureVerificationResult.VALID, basic.getResultCode().getCode());
    assertEquals(AdESVerificationResult.CODE_VALID, basic.getFormVerificationResult().getResultCode());
    assertEquals(PKIProfile.TRUSTED, basic.getXMLSignatureVerificationResult().getCertificateValidationResult().getValidationResultCode());
    // a result whose form verification was not performed has no sub results
    assertNull(new ExtendedXMLSignatureVerificationResultImplementation(basic.getXMLSignatureVerificationResult()).getSubResult("SigningTime"));

    // no signature time-stamp
    ExtendedXMLSignatureVerificationResult withTime = module.verifyXAdESSignature(signature, profile(trust_, "B-T"), new Date(), TID);
    // B-T without a signature time-stamp is INDETERMINATE with an INCOMPLETE form, not INVALID.
    assertEquals(SignatureVerificationResult.INDETERMINATE, withTime.getResultCode().getCode());
    assertEquals(AdESVerificationResult.CODE_INCOMPLETE, withTime.getFormVerificationResult().getResultCode());

    // Target level B-X is refused with IAIKException.
    assertThrows(IAIKException.class, () -> module.verifyXAdESSignature(signature, profile(trust_, "B-X"), new Date(), TID));
  }

  @Test
  void externalReferenceIsReadOnlyWhenPermitted() throws Exception {
    byte[] content = "external data".getBytes("UTF-8");
    // Port 0 lets the system choose a free port, which is read back when building the URI.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    // The handler answers every request with the content and its exact length.
    server.createContext("/data", exchange -> {
      exchange.sendResponseHeaders(200, content.length);
      exchange.getResponseBody().write(content);
      exchange.close();
    });
    server.start();
    String uri = "http://127.0.0.1:" + server.getAddress().getPort() + "/data";
    try {
      // A detached binary reference: getInputStream gives the bytes digested at signing, while
      // verification must dereference the URI.
      Element signature = sign(new BinaryDataObject() {
        public InputStream getInputStream() { return new ByteArrayInputStream(content); }
        public String getURI() { return uri; }
        public String getReferenceID() { return null; }
        public String getTypeURI() { return null; }
        public String getMimeType() { return "text/plain"; }
      }, "detached", Collections.EMPTY_LIST, "SHA-256");

      ExternalReferenceChecker.setPermitExternalURLs(false);
      // With external URLs refused the content cannot be read, so the reference is code 1 while
      // the signature value stays valid.
      XMLSignatureVerificationResult refused = verify(signature, trust_, new Date());
      assertEquals(XMLSignatureVerificationResult.CODE_SIGNATURE_VALID, refused.getSignatureValueVerificationResult());
      assertEquals(1, referenceCode(refused.getReferenceDataList(), 0));

      ExternalReferenceChecker.setPermitExternalURLs(true);
      // Once permitted, the content is fetched from the server and matches the signed digest.
      assertEquals(0, referenceCode(verify(signature, trust_, new Date()).getReferenceDataList(), 0));
    } finally {
      // The static switch is restored and the server stopped even when an assertion fails, so
      // later tests see the default.
      ExternalReferenceChecker.setPermitExternalURLs(false);
      server.stop(0);
    }
  }
}
