// Stand-in for the outside package iaik.xml.crypto.utils, written from this project's calls;
// hands on to the JDK (java.util.Base64, org.w3c.dom).
package iaik.xml.crypto.utils;

import java.io.IOException;
import java.util.Base64;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * DOM helpers.
 */
public class DOMUtils {

  /**
   * Encodes the bytes as Base64 text. With a line separator the text is broken into MIME lines
   * of 76 characters each, joined by the separator; with <code>null</code> it is one line.
   *
   * @throws IOException if the bytes cannot be encoded.
   */
  public static String bytesToBase64String(byte[] bytes, String lineSeparator) throws IOException {
    return (lineSeparator == null) ? Base64.getEncoder().encodeToString(bytes)
        : Base64.getMimeEncoder(76, lineSeparator.getBytes("US-ASCII")).encodeToString(bytes);
  }

  /**
   * Returns the text of all text and CDATA children of the element, joined in document order.
   * Text inside child elements is not included.
   */
  public static String getAllTextFromChildren(Element element) {
    StringBuffer buffer = new StringBuffer();
    for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
        buffer.append(child.getNodeValue());
      }
    }
    return buffer.toString();
  }
}
