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

  /** Line length of Base64 text broken into lines. */
  protected static final int BASE64_LINE_LENGTH = 76;

  /**
   * Encodes the bytes as Base64 text. With a line separator the text is broken into lines of
   * 76 characters each, joined by the separator; with <code>null</code> it is one line.
   *
   * @throws IOException if the bytes cannot be encoded.
   */
  public static String bytesToBase64String(byte[] bytes, String lineSeparator) throws IOException {
    String base64 = Base64.getEncoder().encodeToString(bytes);
    if (lineSeparator == null || base64.length() <= BASE64_LINE_LENGTH) {
      return base64;
    }
    StringBuffer buffer = new StringBuffer(base64.length() + base64.length() / BASE64_LINE_LENGTH * lineSeparator.length());
    for (int i = 0; i < base64.length(); i += BASE64_LINE_LENGTH) {
      if (i > 0) {
        buffer.append(lineSeparator);
      }
      buffer.append(base64, i, Math.min(base64.length(), i + BASE64_LINE_LENGTH));
    }
    return buffer.toString();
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
