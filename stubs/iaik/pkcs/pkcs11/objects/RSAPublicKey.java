// Stand-in for the outside package iaik.pkcs.pkcs11.objects, written from this project's calls;
// part of a software emulation of a PKCS#11 token (no device, no native module).
package iaik.pkcs.pkcs11.objects;

/**
 * Attribute template of a RSA public key object on the token.
 */
public class RSAPublicKey extends PublicKey {
}
