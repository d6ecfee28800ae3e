/*
 * Walks the title menu item by item. For each index it moves the cursor to the top, steps down
 * that many times, selects, checks the scene that opens and returns to scene 3. It then checks the
 * bottom end of the menu, and that RIGHT_SOFT on the title ends the MIDlet.
 */
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class TitleMenuTest {

    @Test
    public void upAndDownReachEachItemSelectOpensItAndExitEndsTheMidlet() {
        GameDriver.toTitle(GameDriver.RIGHT_SOFT);
        // scenes[i] is the scene that item i opens and back[i] is the key that returns from it;
        // the fourth item returns with SELECT rather than RIGHT_SOFT.
        int[] scenes = {11, 7, 4, 10, 8, 9};
        int[] back = {GameDriver.RIGHT_SOFT, GameDriver.RIGHT_SOFT, GameDriver.RIGHT_SOFT,
                GameDriver.SELECT, GameDriver.RIGHT_SOFT, GameDriver.RIGHT_SOFT};
        for (int item = 0; item < scenes.length; item++) {
            GameDriver.press(GameDriver.DOWN, GameDriver.UP, GameDriver.UP); // stops at the top
            for (int i = 0; i < item; i++) {
                GameDriver.press(GameDriver.DOWN);
            }
            GameDriver.press(GameDriver.SELECT);
            GameDriver.waitForScene(scenes[item]);
            GameDriver.press(back[item]);
            GameDriver.waitForScene(3);
        }
        GameDriver.press(GameDriver.DOWN, GameDriver.DOWN, GameDriver.DOWN, GameDriver.DOWN,
                GameDriver.DOWN, GameDriver.DOWN, GameDriver.SELECT); // stops at the bottom
        // Scene 9 is the last item's scene, so six presses past it must leave the cursor there.
        GameDriver.waitForScene(9);
        GameDriver.press(GameDriver.RIGHT_SOFT);
        GameDriver.waitForScene(3);

        GameDriver.press(GameDriver.RIGHT_SOFT);
        // The end is polled for rather than checked once.
        GameDriver.waitUntil("the MIDlet to end", () -> !(MIDletBridge.getCurrentMIDlet() instanceof GameMidlet));
        // Once the MIDlet has ended, the display no longer shows the game's ScreenManager.
        assertFalse(GameDriver.display().getCurrent() instanceof ScreenManager);
    }
}
