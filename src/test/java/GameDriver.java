import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts GameMidlet in MicroEmulator's headless mode, once per test JVM, and presses keys through
 * its display as the phone's keypad would.
 */
final class GameDriver {
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, SELECT = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    private static ScreenManager game;

    private GameDriver() {
    }

    static ScreenManager start() {
        if (game == null) {
            Headless.main(new String[]{"--rms", "memory", "--usesystemclassloader", "GameMidlet"});
            waitUntil("the game canvas", () -> display() != null && display().getCurrent() instanceof ScreenManager);
            game = (ScreenManager) display().getCurrent();
        }
        return game;
    }

    /** Starts the game, answers the sound prompt and waits for the title menu. */
    static ScreenManager toTitle(int soundAnswer) {
        start();
        waitForScene(0);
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

    /** Presses and releases each key in turn; the display hands them on in this order. */
    static void press(int... keys) {
        for (int key : keys) {
            display().keyPressed(key);
            display().keyReleased(key);
        }
    }

    static void waitForScene(int scene) {
        waitUntil("scene " + scene, () -> game.getSceneIndex() == scene);
    }

    static void waitUntil(String what, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what
                        + (game == null ? "" : " (scene " + game.getSceneIndex() + ")"));
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
