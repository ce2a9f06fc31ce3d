/*
 * Creates XML signatures with the signing module and checks them with the JDK's javax.xml.crypto
 * validator. A one-time setup writes an RSA key and a self-signed certificate to a PKCS#12 file,
 * installs a software key module factory over it and keeps the key IDs for every Profile. Each
 * case builds a Profile whose data object treatments list transforms by URI and calls
 * createSignature with a XAdES version string. It then serializes and re-parses the result,
 * registers Id attributes, validates the signature and its manifest references, and compares the
 * signing certificate digest. Further cases check the error identifiers for an unsupported version
 * and for mismatched counts, and backslash escaping in issuer names.
 */
package iaik.server.modules.xmlsign;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import iaik.asn1.structures.Name;
import iaik.logging.TransactionId;
import iaik.server.modules.keys.DefaultSoftwareKeyModuleConfiguration;
import iaik.server.modules.keys.KeyEntryID;
import iaik.server.modules.keys.KeyModuleFactory;
import iaik.server.modules.keys.SoftwareKeyModuleFactory;
import iaik.server.modules.xml.Base64Transformation;
import iaik.server.modules.xml.BinaryDataObject;
import iaik.server.modules.xml.Canonicalization;
import iaik.server.modules.xml.EnvelopedSignatureTransformation;
import iaik.server.modules.xml.ExclusiveCanonicalization;
import iaik.server.modules.xml.SigningTime;
import iaik.server.modules.xml.TransformationImplementation;
import iaik.server.modules.xml.XMLDataObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.crypto.dsig.Manifest;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.XMLObject;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.security.auth.x500.X500Principal;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class XMLSignatureCreationTest {

  /**
   * XML-DSig namespace used to find the Signature element in the re-parsed document.
   */
  static final String DSIG = "http://www.w3.org/2000/09/xmldsig#";

  /**
   * Set once in createKeyStore; assertValid validates with its public key and compares its SHA-256
   * digest.
   */
  static X509Certificate certificate_;

  /**
   * Key entry IDs of the configured software module, returned by every Profile as the keys to sign
   * with.
   */
  static Set keySet_;

  /** Transformations by URI; the factory picks the JSR 105 transform by the URI. */
  static class Transform extends TransformationImplementation implements Base64Transformation,
      EnvelopedSignatureTransformation, ExclusiveCanonicalization {
    /**
     * The URI alone selects the transform, so one class stands in for base64, enveloped-signature
     * and exclusive canonicalization.
     */
    Transform(String uri) {
      super(uri);
    }

    /**
     * Returns no inclusive namespace prefix list for exclusive canonicalization.
     */
    public List getInclusiveNamespacePrefixes() {
      return null;
    }
  }

  /**
   * The fields are package-visible and mutable so each case can switch the structure, insertion
   * location and Security-Layer conformity between calls; the defaults are enveloping, no location
   * and not conform.
   */
  static class Profile implements XMLSignatureCreationProfile {
    String structure_ = "enveloping";
    List treatments_;
    XMLSignatureInsertionLocation location_;
    boolean slConform_;

    Profile(List treatments) {
      treatments_ = treatments;
    }

    public Set getKeySet() { return keySet_; }
    public String getSignatureAlgorithmName(KeyEntryID keyEntryID) { return "SHA256withRSA"; }
    public String getSignatureStructureType() { return structure_; }
    public List getDataObjectTreatmentList() { return treatments_; }
    public XMLSignatureInsertionLocation getSignatureInsertionLocation() { return location_; }
    public List getSignedProperties() {
      // The lambda is cast to SigningTime so it becomes a signed property; the time lies one
      // minute (60000 ms) back.
      return Collections.singletonList((SigningTime) () -> new Date(System.currentTimeMillis() - 60000));
    }
    public String getSecurityLayerManifestTypeURI() { return null; }
    public Canonicalization getSignedInfoCanonicalization() { return null; }
    public boolean isSecurityLayerConform() { return slConform_; }
    public String getSignatureID() { return null; }
    public String getSecurityLayerManifestID() { return null; }
    public String getDsigManifestID() { return null; }
    public String getSignedPropertiesID() { return null; }
    public boolean getPermitFileURIs() { return false; }
  }

  @BeforeAll
  static void createKeyStore(@TempDir Path dir) throws Exception {
    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
    // Fixed 2048-bit modulus for the signing key.
    generator.initialize(2048);
    KeyPair keyPair = generator.generateKeyPair();
    X500Name name = new X500Name("CN=XML Signer,O=Test");
    // The validity runs one day (86400000 ms) on each side of now, so the certificate is valid
    // whenever the tests run.
    long now = System.currentTimeMillis();
    certificate_ = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
        name, BigInteger.valueOf(now), new Date(now - 86400000L), new Date(now + 86400000L), name,
        keyPair.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(keyPair
        .getPrivate())));

    // An empty PKCS#12 store is initialized, then given the key under alias "signer" with the
    // certificate as its one-element chain.
    KeyStore keyStore = KeyStore.getInstance("PKCS12");
    keyStore.load(null, null);
    keyStore.setKeyEntry("signer", keyPair.getPrivate(), "secret".toCharArray(),
        new Certificate[] { certificate_ });
    Path file = dir.resolve("signer.p12");
    try (OutputStream out = new FileOutputStream(file.toFile())) {
      keyStore.store(out, "secret".toCharArray());
    }
    Map properties = new HashMap();
    properties.put(DefaultSoftwareKeyModuleConfiguration.KEY_STORE_FILE_PROPERTY, file.toString());
    properties.put(DefaultSoftwareKeyModuleConfiguration.KEY_STORE_PASSWORD_PROPERTY, "secret");
    // The factory is installed statically and left in place for every test of this class.
    KeyModuleFactory.configure(new SoftwareKeyModuleFactory(
        new DefaultSoftwareKeyModuleConfiguration(properties)));
    // A null transaction id is accepted here; the IDs are read once and shared by all profiles.
    keySet_ = KeyModuleFactory.getInstance(null).getPrivateKeyEntryIDs();
  }

  /**
   * A minimal XML data object: the element to sign and the URI it is referenced by, null or empty
   * as the caller passes.
   */
  static XMLDataObject xmlData(Element element, String uri) {
    return new XMLDataObject() {
      public Element getElement() { return element; }
      public String getURI() { return uri; }
      public String getReferenceID() { return null; }
      public String getTypeURI() { return null; }
      public String getMimeType() { return "text/xml"; }
    };
  }

  static Document parse(String xml) throws Exception {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    // Namespace awareness is needed for the getElementsByTagNameNS lookups and for the JSR 105
    // unmarshaller.
    factory.setNamespaceAware(true);
    return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
  }

  /**
   * Serializes and re-reads the signature's document, validates it with the JDK's own validator
   * (and the references of its manifests), and checks the etsi namespace and the certificate
   * digest of the signing certificate property.
   */
  static Document assertValid(iaik.server.modules.xml.XMLSignature signature, String etsiNamespace,
      String signingCertificateName) throws Exception {
    // The whole owner document is written out and parsed again, so validation sees what a receiver
    // of the serialized signature would see, not the in-memory DOM.
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    TransformerFactory.newInstance().newTransformer().transform(new DOMSource(signature
        .getElement().getOwnerDocument()), new StreamResult(out));
    Document document = parse(out.toString("UTF-8"));
    // A freshly parsed document has no ID-typed attributes, so every Id attribute is marked as an
    // ID; without this, same-document references such as #id cannot be resolved.
    NodeList all = document.getElementsByTagNameNS("*", "*");
    for (int i = 0; i < all.getLength(); i++) {
      if (((Element) all.item(i)).hasAttribute("Id")) {
        ((Element) all.item(i)).setIdAttributeNS(null, "Id", true);
      }
    }
    Element signatureElement = (Element) document.getElementsByTagNameNS(DSIG, "Signature").item(0);
    // The key comes straight from the certificate, so validation does not depend on the KeyInfo
    // the module wrote.
    DOMValidateContext context = new DOMValidateContext(certificate_.getPublicKey(),
        signatureElement);
    javax.xml.crypto.dsig.XMLSignature jdkSignature = XMLSignatureFactory.getInstance("DOM")
        .unmarshalXMLSignature(context);
    // validate checks the SignatureValue and every reference in SignedInfo.
    assertTrue(jdkSignature.validate(context));
    // Core validation does not check references inside a Manifest, so each such reference in each
    // Object is validated separately.
    for (Iterator objects = jdkSignature.getObjects().iterator(); objects.hasNext();) {
      for (Object content : ((XMLObject) objects.next()).getContent()) {
        if (content instanceof Manifest) {
          for (Object reference : ((Manifest) content).getReferences()) {
            assertTrue(((Reference) reference).validate(context));
          }
        }
      }
    }

    // The first element with the given local name in the given ETSI namespace anywhere under the
    // Signature; its absence means the version wrote a different property name or namespace.
    Element signingCertificate = (Element) signatureElement.getElementsByTagNameNS(etsiNamespace,
        signingCertificateName).item(0);
    assertNotNull(signingCertificate);
    // The first DigestValue under it, in any namespace, must equal the base64 SHA-256 of the
    // DER-encoded certificate.
    String digest = signingCertificate.getElementsByTagNameNS("*", "DigestValue").item(0)
        .getTextContent();
    assertEquals(Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(
        certificate_.getEncoded())), digest);
    return document;
  }

  @Test
  void createsVerifiableSignatureForEachXAdESVersion() throws Exception {
    XMLSignatureCreationModule module = XMLSignatureCreationModuleFactory.getInstance();
    TransactionId tid = new TransactionId("xmlsign-test");

    // enveloping XAdES 1.1.1 over an XML element, Security-Layer conform (with manifest)
    Document data = parse("<doc:Invoice xmlns:doc='urn:test'><doc:Amount>42</doc:Amount></doc:Invoice>");
    // One treatment for the one data object; the treatment count must match the data object count,
    // as the error test shows.
    Profile profile = new Profile(Collections.singletonList(new DataObjectTreatment(Arrays
        .asList(new Transform(Canonicalization.EXC_C14N)), "SHA-256", "enveloping", null, "Invoice")));
    // Security-Layer conformity adds a manifest, whose references assertValid checks separately.
    profile.slConform_ = true;
    iaik.server.modules.xml.XMLSignature signature = module.createSignature(Collections
        .singletonList(xmlData(data.getDocumentElement(), null)), profile, null, null, "1.1.1", tid);
    // Version 1.1.1 writes its properties in the 1.1.1 ETSI namespace.
    Document signed = assertValid(signature, "http://uri.etsi.org/01903/v1.1.1#", "SigningCertificate");
    // An enveloping signature carries the signed element inside it, so its content is in the
    // re-parsed document.
    assertEquals("42", signed.getElementsByTagNameNS("urn:test", "Amount").item(0).getTextContent());

    // enveloped XAdES 1.4.2, inserted as first child of the parent document's root
    Document parent = parse("<doc:Order xmlns:doc='urn:test'><doc:Item>pen</doc:Item></doc:Order>");
    // The enveloped-signature transform takes the Signature out of the digest input before
    // exclusive canonicalization; without it, inserting the signature would change the digest of
    // the data it sits in.
    profile = new Profile(Collections.singletonList(new DataObjectTreatment(Arrays.asList(
        new Transform(EnvelopedSignatureTransformation.ENVELOPED_SIGNATURE), new Transform(
            Canonicalization.EXC_C14N)), "SHA-256", "detached", null, null)));
    profile.structure_ = "enveloped";
    // Index 0 makes the signature the first child of the insertion parent, as asserted below.
    profile.location_ = new XMLSignatureInsertionLocation(0);
    // The empty URI refers to the whole document containing the signature; the second data object,
    // the parent root, is where the signature is inserted.
    signature = module.createSignature(Collections.singletonList(xmlData(parent
        .getDocumentElement(), "")), profile, null, xmlData(parent.getDocumentElement(), null),
        "1.4.2", tid);
    assertTrue(signature.getElement() == parent.getDocumentElement().getFirstChild());
    // Version 1.4.2 still writes its signing certificate property in the 1.3.2 namespace, as
    // asserted here.
    assertValid(signature, "http://uri.etsi.org/01903/v1.3.2#", "SigningCertificate");

    // ETSI EN 319 132-1 over binary data, signed after base64 decoding
    BinaryDataObject binary = new BinaryDataObject() {
      // A fresh stream on every call, so the module can read the data more than once.
      public InputStream getInputStream() { return new ByteArrayInputStream("binary data".getBytes()); }
      public String getURI() { return null; }
      // The reference id appears in DataObjectFormat as ObjectReference "#binary-ref".
      public String getReferenceID() { return "binary-ref"; }
      public String getTypeURI() { return null; }
      public String getMimeType() { return "application/octet-stream"; }
    };
    profile = new Profile(Collections.singletonList(new DataObjectTreatment(Collections
        .singletonList(new Transform(Base64Transformation.BASE64)), "SHA-256", "enveloping", null, null)));
    signature = module.createSignature(Collections.singletonList(binary), profile, null, null,
        "ETSI_EN_319_132-1-1.0", tid);
    // The EN 319 132 version writes SigningCertificateV2 in the 1.3.2 namespace.
    signed = assertValid(signature, "http://uri.etsi.org/01903/v1.3.2#", "SigningCertificateV2");
    assertEquals("#binary-ref", ((Element) signed.getElementsByTagNameNS(
        "http://uri.etsi.org/01903/v1.3.2#", "DataObjectFormat").item(0)).getAttribute("ObjectReference"));
  }

  @Test
  void rejectsUnsupportedVersionAndCountMismatch() throws Exception {
    XMLSignatureCreationModule module = XMLSignatureCreationModuleFactory.getInstance();
    Document data = parse("<a/>");
    List dataObjects = Collections.singletonList(xmlData(data.getDocumentElement(), null));
    // No transforms and no digest name; the failures below are triggered by the version and the
    // count, whatever these contain.
    DataObjectTreatment treatment = new DataObjectTreatment(Collections.EMPTY_LIST, null, "enveloping", null, null);

    // "1.3.2" is not accepted as a version string, and the error identifier ends in :10.
    XMLSignatureCreationException e = assertThrows(XMLSignatureCreationException.class,
        () -> module.createSignature(dataObjects, new Profile(Collections.singletonList(treatment)),
            null, null, "1.3.2", null));
    assertTrue(e.getUniqueIdentifier().endsWith(":10"));

    // Two treatments for one data object are refused with an identifier ending in :7, distinct
    // from the version error.
    e = assertThrows(XMLSignatureCreationException.class, () -> module.createSignature(dataObjects,
        new Profile(Arrays.asList(treatment, treatment)), null, null, "1.4.2", null));
    assertTrue(e.getUniqueIdentifier().endsWith(":7"));
  }

  @Test
  void issuerNameKeepsEscapedBackslashes() throws Exception {
    // RFC 2253 text CN=a\\b,O=c\\: an escaped backslash before a letter and at the end
    String name = "CN=a\\\\b,O=c\\\\";
    // X500Principal parses the RFC 2253 text and the utility must print it back unchanged, keeping
    // each escaped backslash doubled.
    assertEquals(name, Utility.name2XMLSignatureDNameString(new Name(new X500Principal(name))));
  }
}
