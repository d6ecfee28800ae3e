import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The menu font: glyph widths from GameState, drawn one pixel closer than their widths. */
public class BitmapFontTest {
    private static BitmapFont font;

    @BeforeClass
    public static void makeTheFont() {
        GameDriver.start(); // the images behind the glyphs
        font = new BitmapFont((short) 4, GameState.symbolWidths, (byte) 8, GameState.symbolChars);
        // Spacing 1 draws each glyph one pixel into the one before, so "AI" is 6 + 4 - 1 = 9 wide.
        font.setSpacing(1);
    }

    @Test
    public void widthsAddTheGlyphsLessTheSpacing() {
        assertEquals(8, font.charWidth('M'));
        assertEquals(6 + 4 - 1, font.stringWidth("AI"));
        // n characters lose n - 1 pixels: "AM I" has four glyphs and loses 3.
        assertEquals(6 + 8 + 4 + 4 - 3, font.stringWidth("AM I"));
        assertEquals(font.charWidth('A'), font.charWidth('a')); // unmapped: the first glyph
    }

    /** The columns two characters from offset cover when drawn at x 64 with the given alignment, as "first-last". */
    private static String columns(String text, int offset, int justify) {
        Image image = Image.createImage(128, 8);
        ImageRenderer renderer = new ImageRenderer((short) 50);
        renderer.setGraphics(image.getGraphics());
        font.drawAlignedChars(renderer, 64, 0, text.toCharArray(), offset, 2, (byte) justify);
        int[] row = new int[128];
        image.getRGB(row, 0, 128, 0, 4, 128, 1);
        int first = -1;
        int last = -1;
        for (int x = 0; x < 128; x++) {
            // Mutable images start white, so any pixel in row 4 that is not white is glyph ink.
            if ((row[x] & 0xffffff) != 0xffffff) {
                last = x;
                first = first < 0 ? x : first;
            }
        }
        return first + "-" + last;
    }

    @Test
    public void alignmentPutsTheStringLeftCentredOrRightOfThePivot() {
        // "AI" is 9 wide: left starts at the pivot, 64 to 72.
        assertEquals("64-72", columns("AI", 0, 0));
        // Centred starts at 64 - 4 = 60, and right ends at 63, just before the pivot.
        assertEquals("60-68", columns("AI", 0, 1));
        assertEquals("55-63", columns("AI", 0, 2));
        assertEquals("64-72", columns("MAI", 1, 0)); // a count of characters from the offset
    }

    private static String[] wrap(String text, int width) {
        return font.wrapText(text.toCharArray(), width);
    }

    @Test
    public void wrappingBreaksAfterTheLastSpaceThatFitsAtNewlinesOrInsideLongWords() {
        // A line keeps the space it broke after.
        assertArrayEquals(new String[]{"AB ", "CD ", "EF"}, wrap("AB CD EF", 20));
        // A newline ends its line, which comes back ending in a space.
        assertArrayEquals(new String[]{"AB ", "CD"}, wrap("AB\nCD", 20));
        assertArrayEquals(new String[]{"ABCD", "EFGH"}, wrap("ABCDEFGH", 20));
        assertArrayEquals(new String[]{"AB CD EF"}, wrap("AB CD EF", 100));
        assertArrayEquals(new String[]{"M", "M"}, wrap("MM", 5)); // glyphs wider than the line
    }
}
