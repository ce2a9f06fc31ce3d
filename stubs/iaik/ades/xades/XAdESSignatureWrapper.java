// Stand-in for the outside signature validation package iaik.ades.xades, written from this
// project's calls; hands on to the JDK's XML signature API and DOM.
package iaik.ades.xades;

import iaik.esi.sva.exception.CryptoVerification.NoSignedObjectFoundException;
import iaik.esi.sva.exception.CryptoVerification.ObjectIntegrityCheckFailedException;
import iaik.esi.sva.validation.ValidationData;
import iaik.xml.crypto.xades.XAdESSignature;

import java.io.ByteArrayInputStream;
import java.security.Key;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;

import javax.xml.crypto.URIReferenceException;
import javax.xml.crypto.XMLStructure;
import javax.xml.crypto.dsig.Manifest;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.XMLObject;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureException;
import javax.xml.crypto.dsig.dom.DOMValidateContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * An XML (XAdES) signature under validation. The caller's subclass supplies the cryptographic
 * verification; the signed manifests are checked here when asked for.
 */
public abstract class XAdESSignatureWrapper extends ValidationData {

  /** Start of the XAdES namespaces (v1.1.1, v1.3.2, v1.4.1). */
  protected static final String XADES_NS = "http://uri.etsi.org/01903/";

  /** The signature and its validation context. */
  protected XMLSignatureContext xmlsignaturecontext;

  /** Whether the references of signed manifests are checked. */
  protected boolean manifestCheck_;

  /**
   * @param signature the signature.
   * @param valContext its validation context; its node is the signature element.
   * @param doc the document holding the signature.
   * @param manifestCheck whether the references of signed manifests are checked.
   */
  public XAdESSignatureWrapper(XAdESSignature signature, DOMValidateContext valContext,
      Document doc, boolean manifestCheck) {
    xmlsignaturecontext = new XMLSignatureContext(signature, valContext);
    manifestCheck_ = manifestCheck;
  }

  /**
   * Checks the references of the signature's manifests, if asked for.
   */
  protected void checkSignedObjects() throws NoSignedObjectFoundException,
      ObjectIntegrityCheckFailedException {
    if (!manifestCheck_) {
      return;
    }
    for (Iterator objects = xmlsignaturecontext.getXAdESSignature().getObjects().iterator();
        objects.hasNext();) {
      for (Iterator content = ((XMLObject) objects.next()).getContent().iterator();
          content.hasNext();) {
        XMLStructure structure = (XMLStructure) content.next();
        if (!(structure instanceof Manifest)) {
          continue;
        }
        for (Iterator refs = ((Manifest) structure).getReferences().iterator(); refs.hasNext();) {
          Reference ref = (Reference) refs.next();
          try {
            if (!ref.validate(xmlsignaturecontext.getValContext())) {
              throw new ObjectIntegrityCheckFailedException(
                  "Integrity check of manifest reference " + ref.getURI() + " failed.");
            }
          } catch (XMLSignatureException e) {
            if (e.getCause() instanceof URIReferenceException) {
              throw new NoSignedObjectFoundException("Manifest reference " + ref.getURI()
                  + " cannot be dereferenced");
            }
            throw new ObjectIntegrityCheckFailedException("Manifest reference " + ref.getURI()
                + " cannot be checked: " + e.getMessage());
          }
        }
      }
    }
  }

  /**
   * The certificates of the signature's KeyInfo, the one holding the validation key first.
   */
  protected List getCertificateChain() {
    List chain = new ArrayList();
    NodeList keyInfos = signatureElement().getElementsByTagNameNS(XMLSignature.XMLNS, "KeyInfo");
    if (keyInfos.getLength() == 0 || keyInfos.item(0).getParentNode() != signatureElement()) {
      return chain;
    }
    NodeList nodes = ((Element) keyInfos.item(0)).getElementsByTagNameNS(XMLSignature.XMLNS,
        "X509Certificate");
    try {
      CertificateFactory factory = CertificateFactory.getInstance("X.509");
      for (int i = 0; i < nodes.getLength(); i++) {
        byte[] encoded = Base64.getMimeDecoder().decode(nodes.item(i).getTextContent().trim());
        chain.add(factory.generateCertificate(new ByteArrayInputStream(encoded)));
      }
    } catch (CertificateException | IllegalArgumentException e) {
      return new ArrayList();
    }
    XMLSignature signature = xmlsignaturecontext.getXAdESSignature();
    Key key = (signature.getKeySelectorResult() == null) ? null
        : signature.getKeySelectorResult().getKey();
    for (int i = 1; key != null && i < chain.size(); i++) {
      if (key.equals(((X509Certificate) chain.get(i)).getPublicKey())) {
        chain.add(0, chain.remove(i));
      }
    }
    return chain;
  }

  protected boolean hasSignatureTimeStamp() {
    return hasProperty(new String[] {"SignatureTimeStamp"});
  }

  protected boolean hasValidationData() {
    return hasProperty(new String[] {"CertificateValues", "RevocationValues",
        "TimeStampValidationData"});
  }

  protected boolean hasArchiveTimeStamp() {
    return hasProperty(new String[] {"ArchiveTimeStamp"});
  }

  protected String getFormatName() {
    return "XML";
  }

  protected String getFormPrefix() {
    return "XAdES";
  }

  private Element signatureElement() {
    return (Element) xmlsignaturecontext.getValContext().getNode();
  }

  /**
   * @return whether the signature holds a XAdES property with one of the given names.
   */
  private boolean hasProperty(String[] names) {
    for (int i = 0; i < names.length; i++) {
      NodeList nodes = signatureElement().getElementsByTagNameNS("*", names[i]);
      for (int j = 0; j < nodes.getLength(); j++) {
        String ns = nodes.item(j).getNamespaceURI();
        if (ns != null && ns.startsWith(XADES_NS)) {
          return true;
        }
      }
    }
    return false;
  }
}
