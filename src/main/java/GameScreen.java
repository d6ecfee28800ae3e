/**
 * One scene of the game: GameCanvas drives the current one and ScreenManager switches between
 * them.
 */
public interface GameScreen {
    void initMenu();

    void stopPlayback();

    void pause();

    void resume();

    void update();

    void render(ImageRenderer img);

    void onKeyPressed(int keyCode);

    void onKeyReleased(int keyCode);
}
