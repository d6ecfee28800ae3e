/*
 * Checks GameStorage against the emulator's in-memory record stores. Reading or setting a record
 * in a store that was never created changes nothing. create makes an empty store, addRecord fills
 * it from record 1, and setRecord overwrites a record. A GameState built after its stores are
 * deleted seeds each one with defaults.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class StorageTest {

    @BeforeClass
    public static void startTheGame() {
        GameDriver.start(); // the record stores
    }

    @Test
    public void aStoreThatDoesNotExistYetIsOnlyMadeByCreate() {
        assertFalse(GameStorage.exists("Fresh"));
        assertNull(GameStorage.readRecord("Fresh", 1));
        // setRecord opens without creating, so on a missing store it fails quietly and the store
        // stays absent.
        GameStorage.setRecord("Fresh", 1, new byte[]{5});
        assertFalse(GameStorage.exists("Fresh"));
        GameStorage.create("Fresh");
        assertTrue(GameStorage.exists("Fresh"));
        assertNull(GameStorage.readRecord("Fresh", 1));
        GameStorage.addRecord("Fresh", new byte[]{1});
        GameStorage.addRecord("Fresh", new byte[]{2});
        // Records are numbered in the order they were added, so this replaces the second one
        // added, {2}.
        GameStorage.setRecord("Fresh", 2, new byte[]{3, 4});
        assertArrayEquals(new byte[]{1}, GameStorage.readRecord("Fresh", 1));
        assertArrayEquals(new byte[]{3, 4}, GameStorage.readRecord("Fresh", 2));
    }

    @Test
    public void aFirstRunSeedsEveryStoreWithItsDefaults() throws Exception {
        for (String name : new String[]{"BestTime", "BestTimePlayer", "PlayerName", "Secret", "Quality"}) {
            // Deleting the stores makes the next GameState behave as on a first run.
            RecordStore.deleteRecordStore(name);
        }
        GameState state = new GameState();
        assertEquals("AAA", state.playerName);
        assertEquals(2, state.quality);
        for (byte course = 1; course <= 12; course++) {
            assertEquals(3000, state.getBestTime(course));
            assertEquals("AAA", state.getBestPlayer(course));
        }
        for (byte i = 0; i < 3; i++) {
            assertEquals(0, state.getSecret(i));
        }
        assertEquals("3000", new String(GameStorage.readRecord("BestTime", 12)));
        assertEquals("2", new String(GameStorage.readRecord("Quality", 1)));
    }
}
