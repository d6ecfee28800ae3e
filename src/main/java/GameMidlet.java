/*
 * Starts the game once: `startApp` builds and starts a `ScreenManager` only on its first call,
 * guarded by the static `started` flag.
 */
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet {
    private static boolean started = false;

    public GameMidlet() {
    }

    public final void startApp() {
        if (!started) {
            new ScreenManager(this, (byte) 0, (short) 50, (short) 7).start();
            started = true;
        }
    }

    public final void pauseApp() {
     
    }

    public final void destroyApp(boolean unconditional) {
     
    }
}
