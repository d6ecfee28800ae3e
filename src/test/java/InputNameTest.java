/*
 * Edits the player's name in scene 10, the fourth title item: up and down step the letter under
 * the cursor, left and right move the cursor, and SELECT saves the name to the PlayerName store
 * and returns to the title.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class InputNameTest {

    @Test
    public void upAndDownChangeLettersLeftAndRightMoveAndSelectSavesTheName() {
        ScreenManager game = GameDriver.toTitle(GameDriver.RIGHT_SOFT);
        GameDriver.press(GameDriver.DOWN, GameDriver.DOWN, GameDriver.DOWN, GameDriver.SELECT);
        GameDriver.waitForScene(10);
        GameDriver.press(GameDriver.UP, // A wraps back to the space
                GameDriver.RIGHT, GameDriver.DOWN,
                GameDriver.RIGHT, GameDriver.RIGHT, GameDriver.UP, GameDriver.UP, GameDriver.UP,
                GameDriver.LEFT, GameDriver.DOWN, GameDriver.SELECT);
        GameDriver.waitForScene(3);
        assertEquals(" CY", game.getSession().playerName);
        assertEquals(" CY", new String(GameStorage.readRecord("PlayerName", 1)));

        GameDriver.press(GameDriver.DOWN, GameDriver.DOWN, GameDriver.DOWN, GameDriver.SELECT);
        GameDriver.waitForScene(10);
        // Reopening shows the saved name as letter indices, with A as 0 and the space as 26, so "
        // CY" reads 26, 2, 24.
        assertArrayEquals(new int[]{26, 2, 24}, (int[]) GameDriver.field(game.scenes[10], "nameChars"));
    }
}
