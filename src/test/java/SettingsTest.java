/*
 * Opens the settings scene 4 from the third title item and reads its item labels. SELECT on an
 * item changes it, and nothing applies until the right soft key confirms. Confirming sets sound,
 * vibration and quality and saves them to the GameEffect and Quality stores.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class SettingsTest {

    private static String[] openSettings() {
        GameDriver.press(GameDriver.DOWN, GameDriver.DOWN, GameDriver.SELECT);
        GameDriver.waitForScene(4);
        return (String[]) GameDriver.field(GameDriver.start().scenes[4], "items");
    }

    @Test
    public void selectChangesEachSettingAndConfirmAppliesAndSavesThem() {
        // The left soft key at the sound prompt leaves sound effects on, so the first label reads
        // SOUND ON.
        ScreenManager game = GameDriver.toTitle(GameDriver.LEFT_SOFT);
        assertArrayEquals(new String[]{"SOUND ON", "QUALITY HIGH", "VIBRATION ON"}, openSettings());
        // Each SELECT lowers quality by one, wrapping from 0 to 2, so two presses from HIGH (2)
        // give 0, and later two from 0 give 1.
        GameDriver.press(GameDriver.SELECT, GameDriver.DOWN, GameDriver.SELECT, GameDriver.SELECT,
                GameDriver.DOWN, GameDriver.SELECT);
        assertEquals(true, GameSound.isSfxEnabled()); // nothing applies before CONFIRM
        GameDriver.press(GameDriver.RIGHT_SOFT);
        GameDriver.waitForScene(3);
        assertFalse(GameSound.isSfxEnabled());
        assertFalse(GameSound.isVibraEnabled());
        assertEquals(0, game.getSession().quality);
        assertEquals(0, GameStorage.readRecord("GameEffect", 1)[0]);
        assertEquals(0, GameStorage.readRecord("GameEffect", 2)[0]);
        assertEquals("0", new String(GameStorage.readRecord("Quality", 1)));
        assertArrayEquals(new String[]{"SOUND OFF", "QUALITY LOW", "VIBRATION OFF"}, openSettings());

        GameDriver.press(GameDriver.DOWN, GameDriver.SELECT, GameDriver.SELECT, GameDriver.RIGHT_SOFT);
        GameDriver.waitForScene(3);
        assertEquals(1, game.getSession().quality);
    }
}
