package iaik.server.modules.xml;

import java.util.Date;

/**
 * The XAdES SigningTime property: the time the signer claims to have created the signature.
 */
public interface SigningTime extends Property {

  /**
   * Returns the signing time.
   * 
   * @return the signing time
   */
  Date getSigningTime();
}
