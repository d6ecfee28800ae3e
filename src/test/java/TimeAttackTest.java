/*
 * Drives the game through GameDriver key presses from the title into a new game, down to a race
 * run alone on course 2. It then checks that this race left a new record for that course. Finally
 * it reruns the race and leaves to scene 3.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TimeAttackTest {

    @Test
    public void racesAloneShowsTheTimeAndRecordThenTriesAgainAndExits() {
        ScreenManager game = GameDriver.toTitle(GameDriver.RIGHT_SOFT);
        GameState session = game.getSession();
        GameDriver.newGame(2);
        GameDriver.press(GameDriver.SELECT);
        GameDriver.waitForScene(13);
        GameDriver.press(GameDriver.RIGHT, GameDriver.SELECT);
        // A null second slot in the race's runners array shows that no rival was placed.
        assertNull(((Runner[]) GameDriver.field(GameDriver.race(), "runners"))[1]);
        assertEquals(17, GameDriver.finishRace());
        assertEquals(2, session.course);
        assertTrue(session.newRecord);
        // Runner 0's elapsed time must equal the best time stored under course 2.
        assertEquals(session.getElapsedTime((byte) 0), session.getBestTime((byte) 2));

        // LEFT_SOFT on the result scene starts the race again, which again ends at scene 17.
        GameDriver.press(GameDriver.LEFT_SOFT);
        assertEquals(17, GameDriver.finishRace());
        GameDriver.press(GameDriver.RIGHT_SOFT);
        GameDriver.waitForScene(3);
    }
}
