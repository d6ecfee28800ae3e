/*
 * Drives one free race on course 1 from start to finish. The player changes lane, switches
 * moveState with key 48 (the 0 key), and tilts while the right key is held, and each rival moves
 * off the start. The race then runs to the result scene 14, which checks the places, the record
 * flag and the best time and name saved for course 1. The left soft key then starts a new race and
 * the right soft key leaves for the title.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class FreeRaceTest {

    @Test
    public void racesFourRidersShowsPlacesSavesTheRecordAndRacesAgain() {
        ScreenManager game = GameDriver.toTitle(GameDriver.RIGHT_SOFT);
        GameState session = game.getSession();
        RaceScreen race = GameDriver.freeRace();
        Runner player = GameDriver.player(race);
        assertEquals(1, player.moveState);
        // A lane change waits for the ground and for no crash with a rider in the new lane.
        GameDriver.pressUntil(GameDriver.UP, "lane 3", () -> player.lane == 3);
        GameDriver.pressUntil(GameDriver.DOWN, "lane 2", () -> player.lane == 2);
        GameDriver.press(48);
        assertEquals(2, player.moveState);
        GameDriver.press(48);
        assertEquals(1, player.moveState);
        GameDriver.display().keyPressed(GameDriver.RIGHT);
        GameDriver.waitUntil("tilt", () -> player.raisePose);
        GameDriver.display().keyReleased(GameDriver.RIGHT);
        GameDriver.waitUntil("tilt released", () -> !player.raisePose);
        for (int i = 1; i < 4; i++) {
            assertTrue(session.getPosition((byte) i) > 0);
        }

        // One-millisecond frames run the race to its end quickly; 40 restores the normal pace for
        // the presses that follow.
        game.setFrameMillis(1);
        GameDriver.waitForScene(14);
        game.setFrameMillis(40);
        int[] places = new int[4];
        for (byte i = 0; i < 4; i++) {
            places[i] = session.getPlace(i);
        }
        Arrays.sort(places); // riders level at the line share a place
        assertEquals(1, places[0]);
        // Ties may lower the largest place below 4, but at least one rider must trail the winner.
        assertTrue(places[3] <= 4 && places[3] > 1);
        long time = session.getElapsedTime((byte) 0);
        assertTrue(session.newRecord);
        assertEquals(time, session.getBestTime((byte) 1));
        assertEquals("" + time, new String(GameStorage.readRecord("BestTime", 1)));
        assertEquals("AAA", new String(GameStorage.readRecord("BestTimePlayer", 1)));

        GameDriver.press(GameDriver.LEFT_SOFT);
        assertNotSame(race, GameDriver.race());
        assertEquals(14, GameDriver.finishRace());
        GameDriver.press(GameDriver.RIGHT_SOFT);
        GameDriver.waitForScene(3);
    }
}
