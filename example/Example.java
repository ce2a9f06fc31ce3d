/*
 * Reads the data file, initializes the library with the PKCS#12 key store as its only key module,
 * and then signs the same bytes twice with the first private key entry: once as an enveloping
 * XAdES signature and once as detached CMS SignedData. Both signatures are verified against a
 * trust profile built from the last certificate of that key's chain. A PDF given as fourth
 * argument has each of its signatures verified with the same profile. Every call shares TID, the
 * key ID set, the algorithm name and the trust profile. Configurator.init comes first because it
 * sets up the key module that every later step draws its key from.
 */
import iaik.logging.TransactionId;
import iaik.pki.PKIConfiguration;
import iaik.pki.PKIProfile;
import iaik.server.ConfigurationData;
import iaik.server.Configurator;
import iaik.server.modules.SignatureVerificationProfile;
import iaik.server.modules.cmssign.CMSSignatureCreationModuleFactory;
import iaik.server.modules.cmssign.CMSSignatureCreationProfile;
import iaik.server.modules.cmsverify.CMSSignatureVerificationModule;
import iaik.server.modules.cmsverify.CMSSignatureVerificationModuleFactory;
import iaik.server.modules.cmsverify.CMSSignatureVerificationProfile;
import iaik.server.modules.keys.DefaultSoftwareKeyModuleConfiguration;
import iaik.server.modules.keys.KeyEntryID;
import iaik.server.modules.keys.KeyModule;
import iaik.server.modules.keys.KeyModuleFactory;
import iaik.server.modules.pdfverify.PDFSignatureVerificationModule;
import iaik.server.modules.pdfverify.PDFSignatureVerificationModuleFactory;
import iaik.server.modules.pdfverify.PDFSignatureVerificationProfileImplementation;
import iaik.server.modules.pdfverify.PDFSignatureVerificationResult;
import iaik.server.modules.xml.Base64Transformation;
import iaik.server.modules.xml.BinaryDataObject;
import iaik.server.modules.xml.Canonicalization;
import iaik.server.modules.xml.TransformationImplementation;
import iaik.server.modules.xml.XMLSignature;
import iaik.server.modules.xmlsign.DataObjectTreatment;
import iaik.server.modules.xmlsign.XMLSignatureCreationModule;
import iaik.server.modules.xmlsign.XMLSignatureCreationModuleFactory;
import iaik.server.modules.xmlsign.XMLSignatureCreationProfile;
import iaik.server.modules.xmlsign.XMLSignatureInsertionLocation;
import iaik.server.modules.xmlverify.ExtendedXMLSignatureVerificationResult;
import iaik.server.modules.xmlverify.XMLSignatureVerificationModule;
import iaik.server.modules.xmlverify.XMLSignatureVerificationModuleFactory;
import iaik.server.modules.xmlverify.XMLSignatureVerificationProfile;
import iaik.server.modules.xmlverify.XMLSignatureVerificationResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Sets the library up with a PKCS#12 key store and runs its jobs on a data file: XML signature
 * creation and verification, CMS signature creation and verification, and the verification of
 * the signatures in a PDF when one is given.
 *
 * Usage: java -cp CLASSPATH example/Example.java KEYSTORE.p12 PASSWORD DATAFILE [SIGNED.pdf]
 */
public class Example {

  /**
   * One transaction id, passed to every library call of this run.
   */
  static final TransactionId TID = new TransactionId("example");

  public static void main(String[] args) throws Exception {
    // The PDF argument is optional; with fewer than three arguments the program prints the usage
    // line and exits with status 2.
    if (args.length < 3) {
      System.err.println("Usage: Example KEYSTORE.p12 PASSWORD DATAFILE [SIGNED.pdf]");
      System.exit(2);
    }
    // The whole file is read into memory once: the same bytes are signed as XML and as CMS, and
    // are given again as the detached content when the CMS signature is verified.
    byte[] data = Files.readAllBytes(Paths.get(args[2]));

    // Set the library up: the key store as software key module, no trust profiles configured.
    Map keyStore = new HashMap();
    // The software key module takes the key store path and password as entries of a map.
    keyStore.put(DefaultSoftwareKeyModuleConfiguration.KEY_STORE_FILE_PROPERTY, args[0]);
    keyStore.put(DefaultSoftwareKeyModuleConfiguration.KEY_STORE_PASSWORD_PROPERTY, args[1]);
    // This is the only key module configuration; no crypto module configuration is given.
    List keyModules = Collections.singletonList(new DefaultSoftwareKeyModuleConfiguration(keyStore));
    // An empty PKIConfiguration means no trust profiles are configured, so each verification below
    // gets its trust anchor through a PKIProfile of its own instead.
    Configurator.init(new ConfigurationData() {
      public Properties getLoggerConfig() { return null; }
      public PKIConfiguration getPKIConfiguration() { return new PKIConfiguration(); }
      public List getCryptoModuleConfigurations() { return Collections.EMPTY_LIST; }
      public List getKeyModuleConfigurations() { return keyModules; }
    }, TID);

    // The key module comes from the configuration that init set up.
    KeyModule keyModule = KeyModuleFactory.getInstance(TID);
    Set keyIDs = keyModule.getPrivateKeyEntryIDs();
    System.out.println("Key entry IDs: " + keyIDs);
    // An empty key store makes next() throw NoSuchElementException; with several keys, the one
    // picked depends on the set's iteration order.
    KeyEntryID keyID = (KeyEntryID) keyIDs.iterator().next();
    List chain = keyModule.getPrivateKeyEntry(keyID).getCertificateChain();
    // The first certificate of the chain is taken as the signer.
    X509Certificate signer = (X509Certificate) chain.get(0);
    // Only an "EC" key gets ECDSA; any other key algorithm, RSA or otherwise, gets SHA256withRSA.
    String algorithm = "EC".equals(signer.getPublicKey().getAlgorithm()) ? "SHA256withECDSA" : "SHA256withRSA";
    // The signatures below are verified with the key store's own top certificate as trust anchor.
    PKIProfile trust = new PKIProfile(Collections.singleton(chain.get(chain.size() - 1)));

    // XML: an enveloping XAdES signature over the data (base64 encoded in the signature).
    XMLSignatureCreationModule xmlSign = XMLSignatureCreationModuleFactory.getInstance();
    // Each call to getInputStream returns a fresh stream over data, so the module can read the
    // content more than once.
    BinaryDataObject dataObject = new BinaryDataObject() {
      public InputStream getInputStream() { return new ByteArrayInputStream(data); }
      public String getURI() { return null; }
      public String getReferenceID() { return null; }
      public String getTypeURI() { return null; }
      public String getMimeType() { return "application/octet-stream"; }
    };
    // A local class lets one object be both a TransformationImplementation of type BASE64 and a
    // Base64Transformation.
    class Base64 extends TransformationImplementation implements Base64Transformation {
      Base64() { super(BASE64); }
    }
    // The treatment applies the Base64 transformation, digests with SHA-256 and puts the data
    // inside the signature as an enveloping reference; the last two arguments are left null.
    DataObjectTreatment treatment = new DataObjectTreatment(Collections.singletonList(new Base64()),
        "SHA-256", DataObjectTreatment.REFERENCE_TYPE_ENVELOPING, null, null);
    // The profile passes the whole key ID set, not just keyID, and gives the same algorithm for
    // every key ID. Null IDs, no insertion location and no extra signed properties are used, and
    // XAdES 1.4.2 is requested.
    XMLSignature xmlSignature = xmlSign.createSignature(Collections.singletonList(dataObject),
        new XMLSignatureCreationProfile() {
          public Set getKeySet() { return keyIDs; }
          public String getSignatureAlgorithmName(KeyEntryID id) { return algorithm; }
          public String getSignatureStructureType() { return "enveloping"; }
          public List getDataObjectTreatmentList() { return Collections.singletonList(treatment); }
          public XMLSignatureInsertionLocation getSignatureInsertionLocation() { return null; }
          public List getSignedProperties() { return Collections.EMPTY_LIST; }
          public String getSecurityLayerManifestTypeURI() { return null; }
          public Canonicalization getSignedInfoCanonicalization() { return null; }
          public boolean isSecurityLayerConform() { return false; }
          public String getSignatureID() { return null; }
          public String getSecurityLayerManifestID() { return null; }
          public String getDsigManifestID() { return null; }
          public String getSignedPropertiesID() { return null; }
          public boolean getPermitFileURIs() { return false; }
        }, null, null, XMLSignatureCreationModule.XADES_VERSION_1_4_2, TID);
    // An identity transformer serializes the signature's DOM element into a string for printing.
    StringWriter xml = new StringWriter();
    TransformerFactory.newInstance().newTransformer().transform(
        new DOMSource(xmlSignature.getElement()), new StreamResult(xml));
    System.out.println("XML signature created:\n" + xml);

    // This profile is used for both checks below: trust anchored at the chain's top certificate,
    // manifests checked, target level B.
    XMLSignatureVerificationModule xmlVerify = XMLSignatureVerificationModuleFactory.getInstance();
    XMLSignatureVerificationProfile xmlProfile = new XMLSignatureVerificationProfile() {
      public PKIProfile getCertificateValidationProfile() { return trust; }
      public boolean checkManifests() { return true; }
      public String getTargetLevel() { return SignatureVerificationProfile.LEVEL_B; }
    };
    // Verification is done at the current time, against the element that was just created.
    XMLSignatureVerificationResult xmlResult = xmlVerify.verifySignature(xmlSignature.getElement(),
        xmlProfile, new Date(), TID);
    System.out.println("XML signature value code: " + xmlResult.getSignatureValueVerificationResult()
        + ", certificate validation code: "
        + xmlResult.getCertificateValidationResult().getValidationResultCode());
    // A second pass checks the XAdES form of the same element at level B, with the same profile.
    ExtendedXMLSignatureVerificationResult xadesResult = xmlVerify.verifyXAdESSignature(
        xmlSignature.getElement(), xmlProfile, new Date(), TID);
    System.out.println("XAdES B-B result code: " + xadesResult.getResultCode() + ", valid form: "
        + xadesResult.getFormVerificationResult().getValidForm());

    // CMS: detached SignedData over the data.
    ByteArrayOutputStream signedData = new ByteArrayOutputStream();
    // Closing out at the end of the try block signs the content and writes the SignedData into
    // signedData, so its size is only known after the block.
    try (OutputStream out = CMSSignatureCreationModuleFactory.getInstance().createSignature(
        new CMSSignatureCreationProfile() {
          public Set getKeySet() { return keyIDs; }
          public String getSignatureAlgorithmName(KeyEntryID id) { return algorithm; }
          public List getSignedProperties() { return null; }
          // The content is detached, so the verifier must receive the data again as a second
          // stream.
          public boolean isDetached() { return true; }
          public String getMimeType() { return "application/octet-stream"; }
        }, null, TID).getOutputStream(signedData)) {
      out.write(data);
    }
    System.out.println("CMS signature created: " + signedData.size() + " bytes");

    CMSSignatureVerificationProfile cmsProfile = new CMSSignatureVerificationProfile() {
      public PKIProfile getCertificateValidationProfile() { return trust; }
      public String getTargetLevel() { return SignatureVerificationProfile.LEVEL_B; }
    };
    CMSSignatureVerificationModule cmsVerify = CMSSignatureVerificationModuleFactory.getInstance();
    // The SignedData and the detached content are both passed as fresh streams over in-memory
    // bytes.
    cmsVerify.init(new ByteArrayInputStream(signedData.toByteArray()), new ByteArrayInputStream(data),
        cmsProfile, TID);
    // One printed entry is produced for each element of the returned list.
    for (Object result : cmsVerify.verifySignature(new Date())) {
      System.out.println("CMS signature verification:\n" + result);
    }

    // PDF: each signature of the given document.
    if (args.length > 3) {
      // The PDF profile reuses the same trust anchor and target level B.
      PDFSignatureVerificationProfileImplementation pdfProfile =
          new PDFSignatureVerificationProfileImplementation(trust);
      pdfProfile.setTargetLevel(SignatureVerificationProfile.LEVEL_B);
      PDFSignatureVerificationModule pdfVerify = PDFSignatureVerificationModuleFactory.getInstance();
      // The finally block closes the module even if init or verification throws; the file stream
      // is closed by the try-with-resources.
      try (InputStream pdf = new FileInputStream(args[3])) {
        pdfVerify.init(pdf, pdfProfile, TID);
        List results = pdfVerify.verifySignature(new Date());
        System.out.println("PDF signatures: " + results.size());
        for (Object result : results) {
          PDFSignatureVerificationResult pdfResult = (PDFSignatureVerificationResult) result;
          // Each result is printed with its byte range, and with whether that range covers the
          // whole document.
          System.out.println(pdfResult + "\nbyte range: " + Arrays.toString(pdfResult.getByteRange())
              + ", covers the whole document: " + pdfResult.byteRangeCoversWholeDocument());
        }
      } finally {
        pdfVerify.closeModule();
      }
    }
  }
}
