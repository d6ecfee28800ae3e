/*
 * Sets places, standings and times directly in GameState, then enters a scene with setScreen so
 * that its rules run at once. Before each test the title scene is set again, so each setScreen is
 * a fresh entry. Scene 15 adds championship points, scene 14 compares the player's time with the
 * course record, and scene 18 unlocks the next secret after an overall win.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the result screens apply, run through the scenes that apply them. */
public class RaceRulesTest {
    private static ScreenManager game;
    private static GameState session;

    @BeforeClass
    public static void startAtTheTitle() {
        game = GameDriver.toTitle(GameDriver.RIGHT_SOFT);
        session = game.getSession();
    }

    @Before
    public void backToTheTitle() {
        game.setScreen((byte) 3);
    }

    private static void places(int... places) {
        for (byte i = 0; i < 4; i++) {
            session.setPlace(i, (byte) places[i]);
        }
    }

    private static String standings() {
        String text = "";
        for (byte i = 0; i < 4; i++) {
            text += session.getPoints(i) + "/" + session.getStanding(i) + " ";
        }
        return text.trim();
    }

    @Test
    public void pointsAddUpAcrossRacesAndTheStandingsFollowTheTotals() {
        // Points restart from zero here, which the first totals below rely on.
        session.resetSlots();
        places(2, 1, 3, 4);
        game.setScreen((byte) 15);
        // Places 2, 1, 3, 4 score 50, 100, 20, 0, and the standings rank those totals.
        assertEquals("50/2 100/1 20/3 0/4", standings());
        places(1, 4, 2, 3);
        game.setScreen((byte) 15);
        assertEquals("150/1 100/2 70/3 20/4", standings());
        places(4, 1, 2, 5); // a place outside 1..4 scores nothing
        game.setScreen((byte) 15);
        // The fourth rider's place 5 adds nothing, so they stay on 20 and the second rider's 200
        // now leads.
        assertEquals("150/2 200/1 120/3 20/4", standings());
        places(2, 4, 1, 3); // equal totals share a place
        game.setScreen((byte) 15);
        // Totals 200, 200, 220, 40: both riders on 200 stand second, and the 40 is fourth, not
        // third.
        assertEquals("200/2 200/2 220/1 40/4", standings());
    }

    @Test
    public void aBestTimeIsSavedOnlyWhenBeaten() {
        session.course = 5;
        session.playerName = "BOB";
        // On course 5 the first 2000 beats the stored 3000, an equal 2000 or a slower 2500 is no
        // record, and 1999 beats it again.
        long[] times = {2000, 2000, 2500, 1999};
        boolean[] records = {true, false, false, true};
        for (int i = 0; i < times.length; i++) {
            session.newRecord = false;
            session.setElapsedTime((byte) 0, times[i]);
            game.setScreen((byte) 14);
            assertEquals("time " + times[i], records[i], session.newRecord);
        }
        assertEquals("1999", new String(GameStorage.readRecord("BestTime", 5)));
        assertEquals("BOB", new String(GameStorage.readRecord("BestTimePlayer", 5)));
        // Course 4, which was not raced here, keeps the default 3000.
        assertEquals("3000", new String(GameStorage.readRecord("BestTime", 4)));
    }

    /** The last bike and course the set-up screens offer, reached by wrapping left from the first. */
    private static String lastBikeAndCourse() {
        session.setGameType((byte) 1);
        game.setScreen((byte) 12);
        GameDriver.press(GameDriver.LEFT, GameDriver.SELECT);
        GameDriver.waitForScene(13);
        GameDriver.press(GameDriver.LEFT, GameDriver.SELECT);
        GameDriver.waitForScene(19);
        return "bike " + (session.getBike((byte) 0) + 1) + ", course " + session.course;
    }

    private static void congratulate(int overallPlace, int difficulty) {
        session.setStanding((byte) 0, (byte) overallPlace);
        session.setDifficulty((byte) difficulty);
        game.setScreen((byte) 18);
    }

    @Test
    public void eachOverallWinUnlocksTheNextSecret() {
        // Before any overall win, wrapping left from the first entries ends at bike 4 and course
        // 9.
        assertEquals("bike 4, course 9", lastBikeAndCourse());
        congratulate(2, 1);
        assertEquals("bike 4, course 9", lastBikeAndCourse());
        congratulate(1, 0);
        // A first overall win, even on difficulty 0, extends the bikes from 4 to 8.
        assertEquals("bike 8, course 9", lastBikeAndCourse());
        congratulate(1, 0);
        assertEquals("bike 8, course 12", lastBikeAndCourse());
        congratulate(1, 0); // the last bike needs a win on HARD
        assertEquals("bike 8, course 12", lastBikeAndCourse());
        // The same win on difficulty 1 finally unlocks bike 9.
        congratulate(1, 1);
        assertEquals("bike 9, course 12", lastBikeAndCourse());
        // Records 1 to 3 of the Secret store each hold the text 1 after the three unlocks.
        for (int i = 1; i <= 3; i++) {
            assertEquals("1", new String(GameStorage.readRecord("Secret", i)));
        }
    }
}
