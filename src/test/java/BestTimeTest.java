/*
 * Checks the ranking scene 7, reached from the title menu by DOWN then SELECT: LEFT moves its
 * course cursor to 8, two RIGHT presses wrap it round to 1, and the right soft key returns to the
 * title.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BestTimeTest {

    @Test
    public void leftAndRightWrapThroughTheUnlockedCourses() {
        ScreenManager game = GameDriver.toTitle(GameDriver.RIGHT_SOFT);
        GameDriver.press(GameDriver.DOWN, GameDriver.SELECT);
        GameDriver.waitForScene(7);
        RaceMenuScreen ranking = (RaceMenuScreen) game.scenes[7];
        GameDriver.press(GameDriver.LEFT);
        assertEquals((byte) 8, GameDriver.field(ranking, "cursor"));
        GameDriver.press(GameDriver.RIGHT, GameDriver.RIGHT);
        assertEquals((byte) 1, GameDriver.field(ranking, "cursor"));
        GameDriver.press(GameDriver.RIGHT_SOFT);
        GameDriver.waitForScene(3);
    }
}
