// Stand-in for the outside package iaik.cms, written from this project's calls; hands on to BouncyCastle.
package iaik.cms;

import iaik.asn1.ObjectID;
import iaik.asn1.structures.AlgorithmID;
import iaik.asn1.structures.Attribute;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSAttributeTableGenerator;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInfoGeneratorBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.DigestCalculator;
import org.bouncycastle.operator.RuntimeOperatorException;

/**
 * Writes a CMS SignedData: the content written to this stream is signed on {@link #close()} and
 * the SignedData (a ContentInfo) is written to the underlying stream. The content hash and the
 * signature values come from the SecurityProvider given.
 */
public class SignedDataOutputStream extends OutputStream {

  /** Mode: the content is included in the SignedData. */
  public static final int IMPLICIT = 1;

  /** Mode: the content is not included (detached signature). */
  public static final int EXPLICIT = 2;

  private final OutputStream out_;
  private final ObjectID contentType_;
  private final int mode_;
  private final SecurityProvider securityProvider_;
  /**
   * All content written is kept in memory, and nothing reaches the underlying stream until
   * close(), when the whole SignedData is DER encoded and written at once. IAIK's
   * SignedDataOutputStream differs: it hashes the content as it is written and streams the
   * encoding out.
   */
  private final ByteArrayOutputStream content_ = new ByteArrayOutputStream();
  private final List<SignerInfo> signerInfos_ = new ArrayList<SignerInfo>();
  private Certificate[] certificates_ = new Certificate[0];

  public SignedDataOutputStream(OutputStream out, ObjectID contentType, int mode, SecurityProvider securityProvider) {
    out_ = out;
    contentType_ = contentType;
    mode_ = mode;
    securityProvider_ = securityProvider;
  }

  /**
   * Sets the certificates to include.
   */
  public void setCertificates(Certificate[] certificates) {
    certificates_ = certificates;
  }

  /**
   * Adds a signer.
   */
  public void addSignerInfo(SignerInfo signerInfo) {
    signerInfos_.add(signerInfo);
  }

  public void write(int b) throws IOException {
    content_.write(b);
  }

  public void write(byte[] b, int off, int len) throws IOException {
    content_.write(b, off, len);
  }

  /**
   * Signs the content written and writes the SignedData; then closes the underlying stream.
   */
  public void close() throws IOException {
    try {
      CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
      List<X509CertificateHolder> holders = new ArrayList<X509CertificateHolder>();
      for (Certificate c : certificates_) {
        holders.add(new X509CertificateHolder(c.getEncoded()));
      }
      generator.addCertificates(new org.bouncycastle.util.CollectionStore<X509CertificateHolder>(holders));
      for (SignerInfo signerInfo : signerInfos_) {
        final AlgorithmID digestAlg = signerInfo.getDigestAlgorithm();
        AlgorithmIdentifier digestId = AlgorithmIdentifier.getInstance(digestAlg.toASN1Object().toASN1Primitive());
        SignerInfoGeneratorBuilder builder = new SignerInfoGeneratorBuilder(alg -> new ProviderDigest(alg, digestAlg),
            alg -> alg);
        builder.setContentDigest(digestId);
        builder.setSignedAttributeGenerator(new SignedAttributes(signerInfo.getSignedAttributes()));
        generator.addSignerInfoGenerator(builder.build(new ProviderSigner(signerInfo),
            new X509CertificateHolder(signerInfo.getSignerCertificate().getEncoded())));
      }
      CMSSignedData written = generator.generate(
          new CMSProcessableByteArray(new ASN1ObjectIdentifier(contentType_.getID()), content_.toByteArray()),
          mode_ == IMPLICIT);
      out_.write(written.getEncoded("DER"));
      out_.close();
    } catch (RuntimeOperatorException e) {
      throw new IOException("Signature calculation failed: " + e.getCause(), e.getCause());
    } catch (org.bouncycastle.cms.CMSException | org.bouncycastle.operator.OperatorCreationException
        | CertificateEncodingException e) {
      throw new IOException("SignedData creation failed: " + e.getMessage(), e);
    }
  }

  /**
   * Describes the SignedData; with details, its signers too.
   */
  public String toString(boolean details) {
    StringBuffer buf = new StringBuffer();
    buf.append("SignedData: content type ").append(contentType_).append(", ")
        .append(mode_ == IMPLICIT ? "implicit" : "explicit").append(", ").append(signerInfos_.size())
        .append(" signer(s), ").append(certificates_.length).append(" certificate(s)");
    if (details) {
      for (SignerInfo s : signerInfos_) {
        buf.append('\n').append(s);
      }
    }
    return buf.toString();
  }

  /** Hashes through the SecurityProvider. */
  private class ProviderDigest implements DigestCalculator {
    private final AlgorithmIdentifier id_;
    private final AlgorithmID alg_;
    private final ByteArrayOutputStream data_ = new ByteArrayOutputStream();

    ProviderDigest(AlgorithmIdentifier id, AlgorithmID alg) {
      id_ = id;
      alg_ = alg;
    }

    public AlgorithmIdentifier getAlgorithmIdentifier() {
      return id_;
    }

    public OutputStream getOutputStream() {
      return data_;
    }

    public byte[] getDigest() {
      try {
        return securityProvider_.getHash(alg_, data_.toByteArray());
      } catch (Exception e) {
        throw new RuntimeOperatorException("Hash calculation failed: " + e.getMessage(), e);
      }
    }
  }

  /** Signs the DER encoded signed attributes through the SecurityProvider. */
  private class ProviderSigner implements ContentSigner {
    private final SignerInfo signerInfo_;
    private final ByteArrayOutputStream data_ = new ByteArrayOutputStream();

    ProviderSigner(SignerInfo signerInfo) {
      signerInfo_ = signerInfo;
    }

    public AlgorithmIdentifier getAlgorithmIdentifier() {
      return AlgorithmIdentifier.getInstance(signerInfo_.getSignatureAlgorithm().toASN1Object().toASN1Primitive());
    }

    public OutputStream getOutputStream() {
      return data_;
    }

    public byte[] getSignature() {
      try {
        return securityProvider_.calculateSignatureFromSignedAttributes(signerInfo_.getSignatureAlgorithm(),
            signerInfo_.getDigestAlgorithm(), signerInfo_.getPrivateKey(), data_.toByteArray());
      } catch (Exception e) {
        throw new RuntimeOperatorException("Signature calculation failed: " + e.getMessage(), e);
      }
    }
  }

  /** Content type and message digest, followed by the signer's own signed attributes. */
  private static class SignedAttributes implements CMSAttributeTableGenerator {
    private final Attribute[] attributes_;

    SignedAttributes(Attribute[] attributes) {
      attributes_ = (attributes != null) ? attributes : new Attribute[0];
    }

    public AttributeTable getAttributes(Map parameters) {
      ASN1EncodableVector v = new ASN1EncodableVector();
      v.add(new org.bouncycastle.asn1.cms.Attribute(CMSAttributes.contentType,
          new DERSet((ASN1ObjectIdentifier) parameters.get(CMSAttributeTableGenerator.CONTENT_TYPE))));
      v.add(new org.bouncycastle.asn1.cms.Attribute(CMSAttributes.messageDigest,
          new DERSet(new DEROctetString((byte[]) parameters.get(CMSAttributeTableGenerator.DIGEST)))));
      for (Attribute a : attributes_) {
        v.add(org.bouncycastle.asn1.cms.Attribute.getInstance(a.toASN1Object().toASN1Primitive()));
      }
      return new AttributeTable(v);
    }
  }
}
