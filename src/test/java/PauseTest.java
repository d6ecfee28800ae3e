/*
 * Pauses a free race in three ways and checks that the same RaceScreen instance comes back each
 * time. The right soft key opens the pause scene 6, whose RESUME GAME continues from the paused
 * position. BACK TO TITLE and the title's RESUME GAME return to it. Another displayable taking the
 * screen, as an incoming call would, also leads to scene 6.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;

import org.junit.Test;

public class PauseTest {

    @Test
    public void pausingKeepsTheRaceToResumeFromThePauseMenuOrTheTitle() {
        ScreenManager game = GameDriver.toTitle(GameDriver.RIGHT_SOFT);
        GameState session = game.getSession();
        RaceScreen race = GameDriver.freeRace();
        GameDriver.waitUntil("some way in", () -> session.getPosition((byte) 0) > 20);

        GameDriver.press(GameDriver.RIGHT_SOFT);
        GameDriver.waitForScene(6);
        int paused = session.getPosition((byte) 0);
        GameDriver.press(GameDriver.SELECT); // RESUME GAME
        assertSame(race, GameDriver.race());
        GameDriver.waitUntil("on from " + paused, () -> session.getPosition((byte) 0) > paused);

        // The second pause item opens scene 5, whose right soft key goes back to the pause menu.
        GameDriver.press(GameDriver.RIGHT_SOFT, GameDriver.DOWN, GameDriver.SELECT);
        GameDriver.waitForScene(5);
        GameDriver.press(GameDriver.RIGHT_SOFT);
        GameDriver.waitForScene(6);
        GameDriver.press(GameDriver.DOWN, GameDriver.DOWN, GameDriver.SELECT); // BACK TO TITLE
        GameDriver.waitForScene(3);
        GameDriver.press(GameDriver.SELECT); // RESUME GAME, first on the title menu
        assertSame(race, GameDriver.race());

        GameDriver.press(GameDriver.LEFT_SOFT);
        GameDriver.waitForScene(3);
        GameDriver.press(GameDriver.SELECT);
        assertSame(race, GameDriver.race());

        GameDriver.display().setCurrent(new Form("call"));
        GameDriver.waitForScene(6);
        GameDriver.display().setCurrent(game);
        GameDriver.press(GameDriver.SELECT);
        assertSame(race, GameDriver.race());
        assertTrue(session.getPosition((byte) 0) >= paused);
    }
}
