/*
 * Runs a fixed-rate game loop on its own thread and forwards painting, key events, updates, pause
 * and resume to whichever scene `sceneIndex` selects in `scenes`. `run` repeats an
 * update-then-repaint cycle, sleeps out the rest of each frame, and ends the MIDlet once `stop` is
 * called. Scene calls are synchronized on the canvas, so an update never overlaps a paint or a key
 * handler. `hideNotify` and `showNotify` set flags that `run` reads to pause and later resume the
 * scene. `layoutCanvas` places a 128-pixel-square play area on the screen, and `paint` fills the
 * margins around it with a border colour.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public abstract class GameCanvas extends FullCanvas implements Runnable {
    protected byte sceneIndex;
    protected GameScreen[] scenes;
    private ImageRenderer viewport;
    /**
     * Shared by all instances; it is created on the first `randomUpTo` call and seeded from the
     * clock.
     */
    private static Random random;

    /**
     * Time budget for one scene update; a whole frame lasts `frameMillis` times (`updatesPerFrame`
     * + 1).
     */
    private int frameMillis = 100;
    private MIDlet midlet;
 
    protected boolean stopRequested;
    protected boolean paused;
    /**
     * Set by `showNotify` after a pause so that the loop thread, not the UI callback, calls
     * `resumeScene` before the next update.
     */
    protected boolean needsRefresh;
    private boolean centered = true;
    private int updatesPerFrame;

    protected static final Font defaultFont
            = Font.getFont(Font.FACE_PROPORTIONAL,
            Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Screen position of the play area's top-left corner, set by `layoutCanvas`; both are zero
     * when the area is not centred.
     */
    private int offsetX,  offsetY;
    private int borderColor;

    public GameCanvas(MIDlet midlet, short screenResource, short soundResource) {
        this.midlet = midlet;
        this.viewport = new ImageRenderer(screenResource);
        new GameSound(soundResource);
    }

    public final void start() {
        new Thread(this).start();
        Display.getDisplay(this.midlet).setCurrent(this);
    }

    protected final synchronized void pauseScene() {
        this.scenes[this.sceneIndex].pause();
    }

    protected final synchronized void resumeScene() {
        this.scenes[this.sceneIndex].resume();
    }

    protected final synchronized void paint(Graphics g) {
        g.setFont(defaultFont);
        this.viewport.setGraphics(g);
        this.viewport.translate(offsetX, offsetY);
        this.scenes[this.sceneIndex].render(this.viewport);
        // Undoes the scene translation and resets the clip so the margin bars are drawn in screen
        // coordinates.
        if((offsetY>0) || (offsetX>0)){
            this.viewport.translate(-offsetX, -offsetY);
            this.viewport.setClip(0, 0, getWidth(), getHeight());
            this.viewport.setColorValue(borderColor);  
        }
        if (offsetY>0){
            this.viewport.fillRect(0, 0, getWidth(), offsetY);
            // The bottom bar starts just below the play area, and its extra pixel covers the row
            // left over when the spare height is odd. Example: height 208 gives `offsetY` 40, so
            // the bars cover rows 0 to 39 and 168 to 208.
            this.viewport.fillRect(0, 128+offsetY, getWidth(), offsetY+1);
        }
        if (offsetX>0){
            this.viewport.fillRect(0, offsetY, offsetX, 128);
            this.viewport.fillRect(offsetX+128, offsetY, offsetX+1, 128);
        }
        
    }

    protected final synchronized void keyReleased(int keyCode) {
        this.scenes[this.sceneIndex].onKeyReleased(keyCode);
    }
 
    protected final synchronized void keyPressed(int keyCode) {
        this.scenes[this.sceneIndex].onKeyPressed(keyCode);
    }

    protected final synchronized void updateScene() {
        this.scenes[this.sceneIndex].update();
    }

    public final void setFrameMillis(int frameMillis) {
        this.frameMillis = frameMillis;
    }

    public final void setUpdatesPerFrame(int updatesPerFrame) {
        this.updatesPerFrame = updatesPerFrame;
    }

    public final void run() {
        while (!this.stopRequested) {
            // Example: `frameMillis` 100 and `updatesPerFrame` 1 give two updates per frame and a
            // 200 ms frame.
            int idealFrameTime = this.frameMillis * (this.updatesPerFrame + 1);
            long startTime = System.currentTimeMillis();
            if (!this.paused) {
                if (this.needsRefresh) {
                    resumeScene();
                    this.needsRefresh = false;
                }
                for (int i = 0; i <= this.updatesPerFrame; i++) {
                    updateScene();
                }
                repaint();
                // `serviceRepaints` blocks until `paint` has run, so the frame drawn matches the
                // updates just made.
                serviceRepaints();
                GameSound.flashLights();
            }
            long runTime;
            // Sleeps only when the frame finished early; a slow frame starts the next one at once,
            // with no catch-up.
            if ((runTime = System.currentTimeMillis() - startTime)
                    < idealFrameTime) {
                try {
                    Thread.sleep(idealFrameTime - runTime);
                } catch (Exception e) {
                }
            }
        }

        // Reached only after `stop` sets `stopRequested`; the loop finishes its current frame
        // first.
        this.midlet.notifyDestroyed();
    }
 
    public final ImageRenderer getViewport() {
        return this.viewport;
    }

    public final int getSceneIndex() {
        return this.sceneIndex;
    }

    /**
     * Returns a value from 0 to `exclusiveLimit` - 1. It takes a remainder modulo `exclusiveLimit`
     * + 1, draws again when the remainder is zero, then subtracts one. Example: a limit of 3 gives
     * remainders 1 to 3, so results 0 to 2.
     */
    public static final int randomUpTo(int exclusiveLimit) {
        if (random == null) {
            random = new Random(System.currentTimeMillis());
        }
        int resultUpToExclusiveLimit;
        while ((resultUpToExclusiveLimit = Math.abs(random.nextInt())
                % (exclusiveLimit + 1)) == 0);
        return resultUpToExclusiveLimit - 1;
    }

    public final void stop() {
        this.stopRequested = true;
    }

    protected final void hideNotify() {
        this.paused = true;
        pauseScene();
    }

    protected final void showNotify() {
        // A show that follows a hide resumes through the loop thread; any other show, such as the
        // first, recomputes the layout with the current settings.
        if (this.paused) {
            this.paused = false;
            this.needsRefresh = true;
        } else {
            layoutCanvas(this.centered, this.borderColor);
        }
    }

    /**
     * Uses `getWidth` and `getHeight`, so the canvas size must be known; the border colour changes
     * only when `centered` is true.
     */
    public final void layoutCanvas(boolean centered, int borderColor) {
        this.centered = centered;
        if (this.centered) {
            offsetX = (getWidth() - 128) / 2;
            offsetY = (getHeight() - 128) / 2;
            this.borderColor = borderColor;
        } else {
            offsetX = 0;
            offsetY = 0;
        }
    }

}
