/*
 * Plays a whole championship on NORMAL, racing courses 1 to 9 in turn. Each race ends on the
 * result scene 14, then the standings scene 15, where each rider's points must equal the running
 * total the test keeps from their places. After the ninth race, scene 18 sets secret 0 to 1 only
 * if the player stands first overall.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChampionshipTest {

    @Test
    public void racesTheNineCoursesInOrderAndAddsThePoints() {
        ScreenManager game = GameDriver.toTitle(GameDriver.RIGHT_SOFT);
        GameState session = game.getSession();
        GameDriver.newGame(0);
        GameDriver.press(GameDriver.SELECT);
        int[] totals = new int[4];
        int[] points = {100, 50, 20, 0};
        for (int course = 1; course <= 9; course++) {
            GameDriver.waitForScene(16);
            assertEquals(course, session.course);
            GameDriver.press(GameDriver.SELECT);
            assertEquals(14, GameDriver.finishRace());
            for (byte i = 0; i < 4; i++) {
                // Places run from 1 to 4, so place minus one indexes the points table; for
                // example, second place adds 50.
                totals[i] += points[session.getPlace(i) - 1];
            }
            GameDriver.press(GameDriver.SELECT);
            GameDriver.waitForScene(15);
            for (byte i = 0; i < 4; i++) {
                assertEquals(totals[i], session.getPoints(i));
            }
            GameDriver.press(GameDriver.SELECT);
        }
        GameDriver.waitForScene(18);
        assertEquals(session.getStanding((byte) 0) == 1 ? 1 : 0, session.getSecret((byte) 0));
        GameDriver.press(GameDriver.SELECT);
        GameDriver.waitForScene(3);
    }
}
