/*
 * Checks that ComparableByteArray compares, hashes and orders wrapped byte arrays by content, and
 * pins down its edge cases for null, foreign types and differing lengths.
 */
package iaik.io.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

class ComparableByteArrayTest {

  /**
   * Narrows each int with a cast, so 0x80 becomes the signed byte -128 and values above 0xFF wrap.
   */
  private static ComparableByteArray cba(int... bytes) {
    byte[] array = new byte[bytes.length];
    for (int i = 0; i < bytes.length; i++) {
      array[i] = (byte) bytes[i];
    }
    return new ComparableByteArray(array);
  }

  @Test
  void wrappedArraysWorkAsSetMembersByContent() {
    // Two of the three arrays have equal content, so the set keeps two members.
    Set hashed = new HashSet(Arrays.asList(cba(1, 2, 3), cba(1, 2, 3), cba(1, 2, 4)));
    assertEquals(2, hashed.size());
    assertTrue(hashed.contains(cba(1, 2, 3)));

    // Ordering: signed byte values, a common prefix puts the shorter array first.
    TreeSet sorted = new TreeSet(Arrays.asList(cba(1, 2, 0), cba(1), cba(0x80), cba(1, 2), cba(1, 2)));
    List order = new ArrayList();
    for (Object o : sorted) {
      order.add(Arrays.toString(((ComparableByteArray) o).getArray()));
    }
    // The duplicate [1, 2] collapses, -128 sorts before 1 as a signed byte, and [1, 2] precedes
    // its extension [1, 2, 0].
    assertEquals(Arrays.asList("[-128]", "[1]", "[1, 2]", "[1, 2, 0]"), order);
  }

  @Test
  void equalityHashAndComparisonRules() {
    // Only the first four bytes are hashed, each into its own byte lane.
    assertEquals(0x04030201, cba(1, 2, 3, 4, 5).hashCode());
    // Arrays that differ only after the fourth byte share a hash, yet they stay unequal.
    assertEquals(cba(1, 2, 3, 4, 5).hashCode(), cba(1, 2, 3, 4, 6).hashCode());
    assertNotEquals(cba(1, 2, 3, 4, 5), cba(1, 2, 3, 4, 6));

    assertFalse(cba(1).equals(null));
    assertFalse(cba(1).equals(new byte[] {1}));
    assertTrue(ComparableByteArray.equals(null, null));
    assertFalse(ComparableByteArray.equals(new byte[0], null));
    assertTrue(ComparableByteArray.equals(new byte[] {7}, new byte[] {7}));

    // The first byte decides before length does: 2 beats 1, so [2] is greater than the longer [1,
    // 9].
    assertEquals(1, cba(2).compareTo(cba(1, 9)));
    assertEquals(0, cba().compareTo(cba()));
    // Comparing with an object that is not a ComparableByteArray throws instead of returning a
    // value.
    assertThrows(ClassCastException.class, () -> cba(1).compareTo("x"));
  }
}
