/*
 * Opens the instructions, the fifth title item and scene 8, and then the about screen, the sixth
 * item and scene 9, and checks their scrolling. The top row, held in the field selected, stops at
 * 0 going up and at the item count less four going down. A held DOWN key repeats, and the right
 * soft key returns to the title.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ScrollTextTest {

    private static int top(MenuScreen text) {
        return (Integer) GameDriver.field(text, "selected");
    }

    /** Opens the title item, scrolls one way and the other, holds down to the end, then goes back. */
    private static void scroll(ScreenManager game, int item, int scene) {
        for (int i = 0; i < item; i++) {
            GameDriver.press(GameDriver.DOWN);
        }
        GameDriver.press(GameDriver.SELECT);
        GameDriver.waitForScene(scene);
        MenuScreen text = (MenuScreen) game.scenes[scene];
        int last = ((String[]) GameDriver.field(text, "items")).length - 4; // four rows show
        assertTrue(last > 1);
        GameDriver.press(GameDriver.UP);
        assertEquals(0, top(text));
        GameDriver.press(GameDriver.DOWN);
        assertEquals(1, top(text));
        // At 1 ms frames the held key repeats fast enough to reach the end within the wait; the
        // extra press after it must not move past the last top row.
        game.setFrameMillis(1);
        GameDriver.display().keyPressed(GameDriver.DOWN);
        GameDriver.waitUntil("the end of the text", () -> top(text) == last);
        game.setFrameMillis(40);
        GameDriver.press(GameDriver.DOWN);
        GameDriver.display().keyReleased(GameDriver.DOWN);
        assertEquals(last, top(text));
        GameDriver.press(GameDriver.RIGHT_SOFT);
        GameDriver.waitForScene(3);
    }

    @Test
    public void instructionsAndAboutScrollWithRepeatsAndStopAtTheirEnds() {
        ScreenManager game = GameDriver.toTitle(GameDriver.RIGHT_SOFT);
        scroll(game, 4, 8);
        scroll(game, 5, 9);
    }
}
