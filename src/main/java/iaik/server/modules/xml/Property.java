package iaik.server.modules.xml;

/**
 * Marks a XAdES property of a signature, e.g. a signed signature property such as the signing
 * time, or a signed data object property such as a data object format.
 */
public interface Property {

}
