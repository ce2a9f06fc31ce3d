/*
 * Resolves only same-document URIs during XML signature processing. A URI that the URI class
 * reports as empty or as a reference goes, with the reference's here node, to the inherited
 * dereferenceInternalURI. Any other URI raises URIReferenceException, as do null and unparsable
 * URIs. Inputs that are not a DOMURIReference in a DOMCryptoContext raise
 * IllegalArgumentException.
 */
package iaik.server.modules.xmlverify;

import iaik.xml.crypto.utils.URI;
import iaik.xml.crypto.utils.URIDereferencerImpl;
import iaik.xml.crypto.utils.URIException;

import javax.xml.crypto.Data;
import javax.xml.crypto.URIDereferencer;
import javax.xml.crypto.URIReference;
import javax.xml.crypto.URIReferenceException;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.dom.DOMCryptoContext;
import javax.xml.crypto.dom.DOMURIReference;

import org.w3c.dom.Node;

/**
 * URI dereferencer that resolves same-document references only;
 * external URIs are rejected.
 */
class InternalURIDereferencer extends URIDereferencerImpl {


    public InternalURIDereferencer() {

    }

    public Data dereference(URIReference uriReference, XMLCryptoContext context) throws URIReferenceException {

        if (uriReference == null)
            throw new NullPointerException("Argument 'uriReference' can not be null.");
        if (context == null)
            throw new NullPointerException("Argument 'context' can not be null.");
        if ((uriReference instanceof DOMURIReference) && (context instanceof DOMCryptoContext)) {
            String uriString = uriReference.getURI();
            if (uriString == null)
                throw new URIReferenceException("Cannot resolve a URI of value 'null'.");
            URI uri;
            try {
                // A parse failure is rethrown as URIReferenceException, keeping the cause.
                uri = new iaik.xml.crypto.utils.URI(uriString);
            } catch (URIException e) {
                throw new URIReferenceException("URI '" + uriReference.getURI() + "' is not RFC 2396 compliant.", e);
            }
            if (uri.isEmpty() || uri.isReference()) {
                // The node that carries the URI is passed on together with the parsed URI and the
                // context.
                Node here = ((DOMURIReference) uriReference).getHere();

                return dereferenceInternalURI(uri, here, context);
            } else {
                throw new URIReferenceException("Resolving external URIs is not permitted.");
            }
        }

        // Reached only when the reference or the context is not the DOM variant.
        throw new IllegalArgumentException("This " + URIDereferencer.class.getName() + " implementation supports the DOM XML mechanism only.");
    }

} // end class InternalURIDereferencer
