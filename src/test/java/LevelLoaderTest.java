/*
 * Checks LevelLoader for course 1 without the game running. getStackDepth adds up height steps
 * along a tile, so the depth changes with x and differs between lanes; tile 0 has none.
 * readMapChunk returns each course's own section of a map layer: course 10 gives two bytes, course
 * 13 gives one, and courses 2 and 4 share layer 1.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;

public class LevelLoaderTest {
    private final LevelLoader course1 = new LevelLoader((byte) 1, (byte) 2);

    private int depth(int tile, int x, int lane) {
        return course1.getStackDepth((byte) tile, x, (byte) lane);
    }

    @Test
    public void depthsAddUpTheStepsAlongATile() {
        assertEquals(0, depth(101, 1, 0));
        assertEquals(-11, depth(101, 22, 0));
        assertEquals(-11, depth(101, 28, 0));
        assertEquals(0, depth(101, 50, 0));
        assertEquals(-25, depth(107, 68, 0));
        assertEquals(0, depth(107, 69, 0));
        assertEquals(-25, depth(107, 117, 3));
        assertEquals(5, depth(107, 132, 3));
        assertEquals(-10, depth(71, 10, 0));
        assertEquals(0, depth(71, 10, 2));
        assertEquals(0, depth(0, 10, 0));
    }

    private byte[] chunk(int course, int layer) {
        return course1.readMapChunk((byte) course, (byte) layer);
    }

    @Test
    public void eachCourseReadsItsOwnSectionOfTheMapFiles() {
        assertEquals(3000, course1.scrollWidth);
        byte[] ramps = chunk(1, 0);
        // Course 1's ramp layer is 22 bytes: a two-byte header whose second byte is 4, then four
        // five-byte entries.
        assertEquals(2 + 4 * 5, ramps.length);
        assertArrayEquals(new byte[]{0, 4, 0x07, 0x08, 0, 66, 42 - 29}, Arrays.copyOf(ramps, 7));
        assertEquals(2, chunk(10, 0).length);
        assertEquals(1, chunk(13, 0).length);
        assertArrayEquals(chunk(2, 1), chunk(4, 1));
        assertFalse(Arrays.equals(chunk(1, 1), chunk(2, 1)));
        assertFalse(Arrays.equals(chunk(7, 1), chunk(1, 1)));
    }
}
