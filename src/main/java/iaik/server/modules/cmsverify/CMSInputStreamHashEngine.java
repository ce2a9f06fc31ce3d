/*
 * Lets the CMS library hash content through the crypto module. Both calls go straight to the
 * wrapped engine, so the order of reading the stream and fetching the hash is whatever that engine
 * requires.
 */
package iaik.server.modules.cmsverify;

import iaik.cms.InputStreamHashEngine;

import java.io.InputStream;

/**
 * Hands the CMS hash engine interface on to a hash engine of the crypto module.
 *
 */
public class CMSInputStreamHashEngine implements InputStreamHashEngine
{
  /**
   * The crypto module's engine.
   */
  protected iaik.server.modules.crypto.InputStreamHashEngine hashEngine_;

  /**
   * Constructor.
   *
   * @param hashEngine the crypto module's engine
   */
  public CMSInputStreamHashEngine(iaik.server.modules.crypto.InputStreamHashEngine hashEngine)
  {
    hashEngine_ = hashEngine;
  }

  /**
   * @see iaik.cms.InputStreamHashEngine#getInputStream()
   */
  public InputStream getInputStream()
  {
    return hashEngine_.getInputStream();
  }

  /**
   * @see iaik.cms.InputStreamHashEngine#getHash()
   */
  public byte[] getHash()
  {
    // The byte array is passed on as returned, with no copy and no check.
    return hashEngine_.getHash();
  }
}
