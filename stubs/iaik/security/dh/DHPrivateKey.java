// Stand-in for the outside package iaik.security.dh, written from this project's calls; the
// JDK's Diffie-Hellman private key type.
package iaik.security.dh;

/**
 * A Diffie-Hellman private key.
 */
public interface DHPrivateKey extends javax.crypto.interfaces.DHPrivateKey {
}
