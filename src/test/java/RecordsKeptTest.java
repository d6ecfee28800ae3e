/*
 * Saves quality, a player name, a best time and player for course 7, and secret 1 through one
 * GameState, with sound effects and vibration off. It then builds a new GameSound and GameState as
 * a restart would, and checks that each reads those values back from the record stores. Course 6
 * and secret 0 keep their defaults.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.lang.reflect.Field;

import org.junit.Test;

public class RecordsKeptTest {

    @Test
    public void aNewStateAndSoundReadBackWhatAnEarlierRunSaved() throws Exception {
        // Answering the sound prompt with the right soft key turns sound effects off and stores
        // that choice.
        GameState earlier = GameDriver.toTitle(GameDriver.RIGHT_SOFT).getSession();
        GameSound.setVibraEnabled(false);
        earlier.saveQuality((byte) 1);
        earlier.playerName = "BAA";
        earlier.savePlayerName();
        earlier.setElapsedTime((byte) 0, 1234);
        earlier.recordPlayer((byte) 7);
        earlier.recordTime((byte) 7);
        earlier.saveSecret((byte) 1, (byte) 1);

        // A restart begins with GameSound's defaults, sound and vibration on.
        for (String name : new String[]{"sfxEnabled", "vibraEnabled"}) {
            Field field = GameSound.class.getDeclaredField(name);
            field.setAccessible(true);
            field.setBoolean(null, true);
        }
        new GameSound((short) 7);
        GameState later = new GameState();
        assertFalse(GameSound.isSfxEnabled());
        assertFalse(GameSound.isVibraEnabled());
        assertEquals(1, later.quality);
        assertEquals("BAA", later.playerName);
        assertEquals(1234, later.getBestTime((byte) 7));
        assertEquals("BAA", later.getBestPlayer((byte) 7));
        assertEquals(3000, later.getBestTime((byte) 6));
        assertEquals(1, later.getSecret((byte) 1));
        assertEquals(0, later.getSecret((byte) 0));
    }
}
