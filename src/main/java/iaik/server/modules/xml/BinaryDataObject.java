package iaik.server.modules.xml;

import java.io.InputStream;

/**
 * A data object given as bytes.
 */
public interface BinaryDataObject extends DataObject {

  /**
   * Returns the data.
   * 
   * @return a stream of the data
   */
  InputStream getInputStream();
}
