/*
 * Tests CircularBuffer, a fixed-capacity ring in which adding to a full buffer overwrites the
 * oldest element. Indexes given to getData and remove are offsets from the oldest element, with an
 * inclusive end, not positions in the backing array. wrapped() builds a buffer whose content runs
 * past the end of the array, so range, removal and iteration tests cross the wrap point. The
 * remaining tests cover Collection operations, equality and the inactivity timeout that resets the
 * buffer.
 */
package py.com.lib.util.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CircularBufferTest {

    /**
     * Buffer de tamaño 5 cuyos datos 1..4 empiezan en el índice 3 y dan la vuelta: [3, 4, 0, 1].
     */
    private static CircularBuffer<Integer> wrapped() {
        CircularBuffer<Integer> buffer = new CircularBuffer<>(Integer.class, 5);
        // Fills all five slots, so the next two adds overwrite storage 0 and 1, giving storage [3,
        // 4, 0, 1, 2] with the oldest value 0 at index 2.
        buffer.add(0, 0, 0, 1, 2);
        buffer.add(3, 4);
        // Dropping the 0 moves the start to index 3; content 1, 2, 3, 4 sits at indexes 3, 4, 0,
        // 1.
        buffer.removeFirst();
        return buffer;
    }

    @Test
    public void overwritesTheOldestDataWhenFull() {
        CircularBuffer<Integer> buffer = new CircularBuffer<>(Integer.class, 3);
        assertTrue(buffer.isEmpty());
        // Values 4 and 5 overwrite 1 and 2, so only the last three remain, in arrival order.
        for (int i = 1; i <= 5; i++) {
            buffer.add(i);
        }

        assertArrayEquals(new Integer[] {3, 4, 5}, buffer.getData());
        assertEquals(3, buffer.size());
        assertEquals("[3, 4, 5]", buffer.toString());
        List<Integer> iterated = new ArrayList<>();
        buffer.forEach(iterated::add);
        assertEquals(List.of(3, 4, 5), iterated);
        assertTrue(buffer.contains(4));
        assertFalse(buffer.contains(1));

        // Five values into capacity 3 keep only the last three. null is returned because no
        // timeout was set.
        assertNull(buffer.add(6, 7, 8, 9, 10));
        assertArrayEquals(new Integer[] {8, 9, 10}, buffer.getData());
    }

    @Test
    public void anArrayIsUsedAsFullStorage() {
        String[] storage = {"a", "b", "c"};
        // All three slots count as content with "a" oldest. The add overwrites storage[0] in the
        // caller's own array, which the next assertion sees.
        CircularBuffer<String> buffer = new CircularBuffer<>(storage);
        buffer.add("d");

        assertEquals("[b, c, d]", buffer.toString());
        assertArrayEquals(new String[] {"d", "b", "c"}, storage);
        assertSame(String.class, buffer.getData().getClass().getComponentType());
    }

    @Test
    public void rangesAreOffsetsFromTheFirstElementAndChecked() {
        CircularBuffer<Integer> buffer = wrapped();
        assertEquals(3, buffer.getStart());
        assertEquals(1, buffer.getEnd());
        assertArrayEquals(new Integer[] {1, 2, 3, 4}, buffer.getData());
        // Offsets 1 to 2 inclusive, that is the second and third elements.
        assertArrayEquals(new Integer[] {2, 3}, buffer.getData(1, 2));
        assertEquals(Integer.valueOf(4), buffer.getData(3));

        // With four elements, offset 4 is past the end and an end before its start is rejected.
        for (int[] range : new int[][] {{0, 4}, {4, 4}, {2, 1}}) {
            try {
                buffer.getData(range[0], range[1]);
                fail();
            } catch (IndexOutOfBoundsException e) {
                // esperado
            }
        }
        try {
            buffer.getData(4);
            fail();
        } catch (IndexOutOfBoundsException e) {
            // esperado
        }
        try {
            // A capacity of zero is rejected at construction.
            new CircularBuffer<>(Integer.class, 0);
            fail();
        } catch (IllegalArgumentException e) {
            // esperado
        }
    }

    @Test
    public void removesRangesFirstAndLast() {
        CircularBuffer<Integer> buffer = wrapped();
        // Offsets 1 and 2 sit at storage 4 and 0, so this removal crosses the wrap and closes the
        // gap.
        buffer.remove(1, 2);
        assertEquals("[1, 4]", buffer.toString());

        buffer = wrapped();
        buffer.remove(0, 3);
        assertTrue(buffer.isEmpty());
        // On an empty buffer both return null instead of throwing.
        assertNull(buffer.removeFirst());
        assertNull(buffer.removeLast());

        buffer = wrapped();
        buffer.remove(2, 3);
        assertEquals("[1, 2]", buffer.toString());
        assertEquals(Integer.valueOf(1), buffer.removeFirst());
        assertEquals(Integer.valueOf(2), buffer.removeLast());
        assertTrue(buffer.isEmpty());
        try {
            wrapped().remove(3, 4);
            fail();
        } catch (IndexOutOfBoundsException e) {
            // esperado
        }
    }

    @Test
    public void removesByValueAndThroughTheIterator() {
        CircularBuffer<Integer> buffer = wrapped();
        buffer.add(2);
        // The Object cast picks remove(Object) over the index overload. Only the first 2 goes: [1,
        // 2, 3, 4, 2] becomes [1, 3, 4, 2].
        assertTrue(buffer.remove((Object) 2));
        assertEquals("[1, 3, 4, 2]", buffer.toString());
        assertFalse(buffer.remove((Object) 9));

        assertTrue(buffer.removeAll(List.of(3, 4)));
        assertEquals("[1, 2]", buffer.toString());
        assertFalse(buffer.removeAll(List.of(9)));

        buffer = wrapped();
        assertTrue(buffer.retainAll(List.of(2, 4)));
        assertEquals("[2, 4]", buffer.toString());

        buffer = wrapped();
        CircularBuffer.CircularBufferIterator<Integer> iterator = buffer.iterator();
        iterator.next();
        iterator.next();
        // Removes the 2 returned by the second next, and iteration goes on with 3.
        iterator.remove();
        assertEquals(Integer.valueOf(3), iterator.next());
        assertEquals("[1, 3, 4]", buffer.toString());
    }

    @Test
    public void collectionOperationsAndEquality() {
        CircularBuffer<Integer> buffer = wrapped();
        CircularBuffer<Integer> same = new CircularBuffer<>(Integer.class, 5);
        assertTrue(same.addAll(List.of(1, 2, 3, 4)));

        // Equal despite different storage layouts, so equality compares content in order.
        assertEquals(same, buffer);
        assertTrue(buffer.containsAll(List.of(4, 1)));
        assertFalse(buffer.containsAll(List.of(4, 9)));
        same.add(5);
        assertNotEquals(same, buffer);
        // Two empty buffers differ when one is an anonymous subclass, so equality also requires
        // the same class.
        assertNotEquals(new CircularBuffer<Integer>(Integer.class, 5) { }, new CircularBuffer<>(Integer.class, 5));

        assertArrayEquals(new Object[] {1, 2, 3, 4}, buffer.toArray());
        Integer[] large = {9, 9, 9, 9, 9};
        // An array with room is filled in place and returned; the test expects its fifth slot to
        // keep 9.
        assertSame(large, buffer.toArray(large));
        assertArrayEquals(new Integer[] {1, 2, 3, 4, 9}, large);
        // An array too small is replaced by a new one with the same component type, Number.
        assertArrayEquals(new Number[] {1, 2, 3, 4}, buffer.toArray(new Number[0]));

        buffer.clear();
        assertTrue(buffer.isEmpty());
        assertEquals(0, buffer.size());
        assertEquals("[]", buffer.toString());
    }

    @Test
    public void resetsAfterInactivityAndReturnsTheOldData() throws Exception {
        CircularBuffer<Integer> buffer = new CircularBuffer<>(Integer.class, 4);
        buffer.setTimeoutMS(500);
        assertNull(buffer.add(1, 2));
        assertNull(buffer.add(new Integer[] {3}));
        // The 700 ms sleep passes the 500 ms timeout, so the next add returns the old content [1,
        // 2, 3] and starts the buffer again with only 4.
        Thread.sleep(700);

        assertArrayEquals(new Integer[] {1, 2, 3}, buffer.add(new Integer[] {4}));
        assertEquals("[4]", buffer.toString());
    }
}
