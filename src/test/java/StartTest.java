/*
 * Answers the sound prompt in scene 0 with the right soft key, which turns effects off and stores
 * 0 in GameEffect record 1, then passes scenes 1 and 2 to the title menu.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {

    @Test
    public void answersTheSoundPromptAndReachesTheTitleMenu() {
        ScreenManager game = GameDriver.start();
        GameDriver.waitForScene(0);
        GameDriver.press(GameDriver.RIGHT_SOFT);
        GameDriver.waitForScene(1);
        assertEquals(false, GameSound.isSfxEnabled());
        assertEquals(0, GameStorage.readRecord("GameEffect", 1)[0]);
        GameDriver.waitForScene(2);
        GameDriver.press(GameDriver.SELECT);
        GameDriver.waitForScene(3);
        assertEquals(3, game.getSceneIndex());
    }
}
