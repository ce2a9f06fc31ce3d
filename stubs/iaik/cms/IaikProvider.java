// Stand-in for the outside package iaik.cms, written from this project's calls; hands on to BouncyCastle and the JDK.
package iaik.cms;

/**
 * The default security provider, computing in software (see {@link SecurityProvider}).
 */
public class IaikProvider extends SecurityProvider {
}
