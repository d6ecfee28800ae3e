import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts GameMidlet in MicroEmulator's headless mode, once per test JVM, and presses keys through
 * its display as the phone's keypad would.
 */
final class GameDriver {
    /**
     * Key codes the emulated keypad sends for the soft and navigation keys.
     */
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, SELECT = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    /**
     * Shared by every test class in the JVM, so each test sees the scenes and records earlier
     * tests left.
     */
    private static ScreenManager game;

    private GameDriver() {
    }

    static ScreenManager start() {
        if (game == null) {
            // Stores are kept in memory, so each JVM starts without saved data and the first
            // GameState seeds the defaults.
            Headless.main(new String[]{"--rms", "memory", "--usesystemclassloader", "GameMidlet"});
            // getCurrent becomes the game canvas only after the MIDlet has started it.
            waitUntil("the game canvas", () -> display() != null && display().getCurrent() instanceof ScreenManager);
            game = (ScreenManager) display().getCurrent();
        }
        return game;
    }

    /** Starts the game, answers the sound prompt and waits for the title menu. */
    static ScreenManager toTitle(int soundAnswer) {
        start();
        waitForScene(0);
        // RIGHT_SOFT turns sound off and LEFT_SOFT keeps it on, as StartTest and SettingsTest
        // show.
        press(soundAnswer);
        waitForScene(2);
        press(SELECT);
        waitForScene(3);
        return game;
    }

    static DisplayAccess display() {
        MIDletAccess access = MIDletBridge.getMIDletAccess();
        return access == null ? null : access.getDisplayAccess();
    }

    /**
     * Presses and releases each key in turn, leaving the game a few frames after each, since the
     * race menus act on a press at their next update.
     */
    static void press(int... keys) {
        for (int key : keys) {
            display().keyPressed(key);
            display().keyReleased(key);
            // 150 ms is about four frames at the 40 ms pace, so the press is seen before the next
            // key.
            sleep(150);
        }
    }

    /** Presses the key again until the condition holds, for presses that act only at times. */
    static void pressUntil(int key, String what, java.util.function.BooleanSupplier condition) {
        // At most 100 presses; after that waitUntil fails with what was awaited.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            press(key);
        }
        waitUntil(what, condition);
    }

    /** From the title menu through NEW GAME: game type 0 championship, 1 free race, 2 time attack. */
    static void newGame(int gameType) {
        press(SELECT);
        waitForScene(11);
        for (int i = 0; i < gameType; i++) {
            press(DOWN);
        }
        press(SELECT);
        // Time attack has no difficulty choice, so it takes one SELECT fewer.
        if (gameType != 2) {
            press(SELECT); // NORMAL
        }
        waitForScene(12);
    }

    /** From the title menu: a free race on course 1 with the first bike, started. */
    static RaceScreen freeRace() {
        newGame(1);
        press(SELECT);
        waitForScene(13);
        press(SELECT);
        return startRace();
    }

    static RaceScreen race() {
        waitForScene(19);
        // A new race replaces this entry, which FreeRaceTest checks with assertNotSame.
        return (RaceScreen) game.scenes[19];
    }

    static Runner player(RaceScreen race) {
        return ((Runner[]) field(race, "runners"))[0];
    }

    /** Waits out the countdown at full pace, then accelerates at the game's own pace. */
    static RaceScreen startRace() {
        RaceScreen race = race();
        game.setFrameMillis(1);
        // Phase 2 is the start after the countdown; the private byte comes back boxed as a Byte.
        waitUntil("the start", () -> (Byte) field(race, "phase") == 2);
        game.setFrameMillis(40);
        press(SELECT);
        return race;
    }

    /** Races at full pace until the race hands on to its result; returns that scene. */
    static int finishRace() {
        startRace();
        game.setFrameMillis(1);
        // Any scene other than 19 ends the wait.
        waitUntil("the finish", () -> game.getSceneIndex() != 19);
        game.setFrameMillis(40);
        return game.getSceneIndex();
    }

    /**
     * Only fields declared on the object's own class are found; a wrong name fails the test.
     */
    static Object field(Object owner, String name) {
        try {
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void waitForScene(int scene) {
        waitUntil("scene " + scene, () -> game.getSceneIndex() == scene);
    }

    static void waitUntil(String what, java.util.function.BooleanSupplier condition) {
        // One minute at most; the error names the scene showing at the time.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what
                        + (game == null ? "" : " (scene " + game.getSceneIndex() + ")"));
            }
            sleep(10);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
