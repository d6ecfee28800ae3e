/*
 * Runs a side-scrolling race on a loaded track, with the player's runner always at index 0. It
 * sets the race up, simulates it each tick, draws parallax scenery, the HUD and the lanes, and
 * handles the player's keys. A phase byte drives the flow: phases 0 and 1 are 25-tick countdown
 * stages, phase 2 is racing with the clock and places live, and phase 3 is a 75-tick finish stage
 * that then switches screens. Game types 0 and 1 race four runners with collisions and placing,
 * while type 2 runs the player alone. initMenu must run before update or render, since it creates
 * the fonts, track and runners they use.
 */
import javax.microedition.lcdui.Canvas;

public final class RaceScreen implements GameScreen {
    private ScreenManager host;
    private GameState model;
    private LevelLoader track;
    /**
     * Slots 1 to 3 are filled only for game types 0 and 1.
     */
    private Runner[] runners = new Runner[4];
    /**
     * Set once a runner's finishing time has been stored, so each time is written only once.
     */
    private boolean[] finished = new boolean[4];
    private BitmapFont timeFont;
    private BitmapFont speedFont;
    /**
     * Counts race ticks in phase 2; finishing times are stored in these units.
     */
    private long elapsedTicks;
    /**
     * frames runs from 0 to 24 and rolls into seconds, which roll into minutes at 60; these three
     * feed only the displayed clock.
     */
    private int frames;
    private int seconds;
    private int minutes;
    /**
     * Scroll position of the view: the player's posX minus 30, which keeps the player 30 pixels
     * from the left edge.
     */
    private int startOffset = 0;
    /**
     * Sum of the track's tile sizes, used to scale positions onto the 54-pixel progress bar.
     */
    private int totalTrack = 0;
    private byte phase;
    /**
     * Ticks left in a timed phase; 0 means no transition is pending.
     */
    private int phaseTimer;

    public RaceScreen(ScreenManager mgr, GameState state) {
        host = mgr;
        model = state;
    }

    public final void initMenu() {
        // Music is picked by course in groups of three: courses 1, 4, 7 and 10 loop sound 2, the
        // next group loops sound 3 and the last loops sound 4.
        switch (model.course) {
            case 1:
            case 4:
            case 7:
            case 10:
                GameSound.playSound(2, true);
                break;
            case 2:
            case 5:
            case 8:
            case 11:
                GameSound.playSound(3, true);
                break;
            case 3:
            case 6:
            case 9:
            case 12:
                GameSound.playSound(4, true);
                break;
        }
        // Lock 2 only clears the lock and keeps the existing race, and lock 0 builds a fresh race.
        // Any other value does neither.
        switch (host.getLock()) {
            case 2:
                host.setLock((byte) 0);
                return;
            case 0:
                for (int l = 30; l <= 41; l++) {
                    host.getViewport().loadImage(l);
                }
                timeFont = new BitmapFont((short) 19, GameState.timeWidths,
                        (byte) 5, GameState.timeChars);
                speedFont = new BitmapFont((short) 20, GameState.digitWidths,
                        (byte) 5, GameState.digitChars);
                track = new LevelLoader(model.course, model.quality);
                for (int l = 0; l < track.tileSizes.length; l++) {
                    totalTrack += track.tileSizes[l];
                }
                switch (model.getGameType()) {
                    case 0:
                    case 1:
                        runners[0] = new Runner(model, model.getBike((byte) 0),
                                (byte) 0, track, (byte) 0, (byte) 2);
                        runners[1] = new Runner(model, model.getBike((byte) 1),
                                (byte) 1, track, (byte) 1, (byte) 0);
                        runners[2] = new Runner(model, model.getBike((byte) 2),
                                (byte) 2, track, (byte) 1, (byte) 1);
                        runners[3] = new Runner(model, model.getBike((byte) 3),
                                (byte) 3, track, (byte) 1, (byte) 3);
                        // Every runner starts as fourth until the first placing pass in phase 2.
                        for (byte car = 0; car < 4; car++) {
                            model.setPlace(car, (byte) 4);
                        }
                        break;
                    case 2:
                        runners[0] = new Runner(model, model.getBike((byte) 0),
                                (byte) 0, track, (byte) 0, (byte) 2);
                        // Running alone, the player is always first.
                        model.setPlace((byte) 0, (byte) 1);
                        break;
                }
                startOffset = runners[0].posX - 30;
                setPhase((byte) 0);
                break;
        }
    }

    public final void stopPlayback() {
        host.getViewport().clearImages();
    }

    public final void pause() {
        GameSound.stopAll();
        // Lock 1 is set before leaving, so a later initMenu neither rebuilds nor clears the race.
        host.setLock((byte) 1);
        host.setScreen((byte) 6);
    }

    public final void resume() {
    }

    /**
     * Only phases 0, 1 and 3 set a timer. Phase 2 keeps the 0 left when phase 1 ran out, so racing
     * lasts until the player's laps are done.
     */
    private void setPhase(byte phase) {
        switch (phase) {
            case 0:
            case 1:
                phaseTimer = 25;
                break;
            case 3:
                phaseTimer = 75;
                break;
        }
        this.phase = phase;
    }

    public final void update() {
        switch (phase) {
            case 2:
                updateRace();
                // When the player finishes a second lap, the race ends for everyone.
                if (runners[0].lapsDone == 2) {
                    if (model.getGameType() != 2) {
                        for (int idx = 0; idx < 4; idx++) {
                            if (!finished[idx]) {
                                // A runner still on the track gets an estimated time: the distance
                                // left to twice scrollWidth, covered at 4 units per tick. With
                                // scrollWidth 1000, position 1800 and 500 ticks, the time is 500 +
                                // 200 / 4 = 550. A runner already past that mark just gets the
                                // current tick count.
                                if (track.scrollWidth * 2 - model.getPosition((byte) idx) >= 0) {
                                    model.setElapsedTime((byte) idx,
                                            elapsedTicks
                                            + (track.scrollWidth * 2
                                            - model.getPosition((byte) idx)) / 4);
                                } else {
                                    model.setElapsedTime((byte) idx, elapsedTicks);
                                }
                                finished[idx] = true;
                            }
                        }
                    }
                    setPhase((byte) 3);
                }
                break;
            case 3:
                // Runners keep moving through the finish stage, but updateRace advances the clock
                // and places only in phase 2.
                updateRace();
                break;
        }
        // Phases 0 and 1 skip updateRace, so runners stand still during the countdown.
        if (phaseTimer > 0) {
            phaseTimer--;
            if (phaseTimer == 0) {
                switch (phase) {
                    case 0:
                        setPhase((byte) 1);
                        return;
                    case 1:
                        setPhase((byte) 2);
                        return;
                    case 3:
                        // After the finish stage, the solo type goes to screen 17 and the other
                        // types to screen 14.
                        switch (model.getGameType()) {
                            case 2:
                                host.setScreen((byte) 17);
                                break;
                            case 0:
                            case 1:
                                host.setScreen((byte) 14);
                                return;
                        }
                }
            }
        }
    }

    private void updateRace() {
        switch (model.getGameType()) {
            case 0:
            case 1:
                int counter;
                for (counter = 0; counter < 4; counter++) {
                    runners[counter].update();
                }
                for (byte i = 0; i < 4; i = (byte) (i + 1)) {
                    for (byte j = (byte) (i + 1); j < 4; j = (byte) (j + 1)) {
                        // Two runners collide when both have state 0, share a lane and are within
                        // 17 position units. The one ahead gets setHurt(true) and the other
                        // setHurt(false); on a tie, the lower index gets true.
                        if (model.getPosition(i) >= model.getPosition(j) - 17
                                && model.getPosition(i) <= model.getPosition(j) + 17
                                && model.getRunnerState(i) == 0
                                && model.getRunnerState(j) == 0
                                && model.getLane(i) == model.getLane(j)) {
                            if (model.getPosition(i) >= model.getPosition(j)) {
                                runners[i].setHurt(true);
                                runners[j].setHurt(false);
                            } else {
                                runners[i].setHurt(false);
                                runners[j].setHurt(true);
                            }
                        }
                    }
                }
                if (phase == 2) {
                    counter = 1;
                    // A runner's place is 1 plus the number of runners strictly ahead, so tied
                    // runners share a place: positions 100, 200, 200 and 50 give places 3, 1, 1
                    // and 4.
                    for (byte i = 0; i < 4; i = (byte) (i + 1)) {
                        for (byte j = 0; j < 4; j = (byte) (j + 1)) {
                            if (i != j && model.getPosition(i) < model.getPosition(j)) {
                                counter++;
                            }
                        }
                        model.setPlace(i, (byte) counter);
                        counter = 1;
                    }
                    tick();
                    // Times include the current tick, because tick has already run.
                    for (int car = 0; car < 4; car++) {
                        if (runners[car].lapsDone == 2 && !finished[car]) {
                            model.setElapsedTime((byte) car, elapsedTicks);
                            finished[car] = true;
                        }
                    }
                }
                break;
            case 2:
                runners[0].update();
                if (phase == 2) {
                    tick();
                }
                // This check also runs in phase 3, but the finished flag keeps the first stored
                // time.
                if (runners[0].lapsDone == 2 && !finished[0]) {
                    model.setElapsedTime((byte) 0, elapsedTicks);
                    finished[0] = true;
                }
                break;
        }
        // Refreshed after the runners move, so rendering follows the player's new posX.
        startOffset = runners[0].posX - 30;
    }

    private void tick() {
        elapsedTicks++;
        frames++;
        // 25 ticks make one displayed second, so the shown hundredths are frames * 4, from 00 to
        // 96.
        if (frames == 25) {
            seconds++;
            frames = 0;
        }
        if (seconds == 60) {
            minutes++;
            seconds = 0;
        }
    }

    private void drawPlace(ImageRenderer drawer) {
        // Image 14 holds the place labels side by side, and each case clips one of them. For place
        // 2, columns 27 to 60 are shown at (2, 2).
        switch (model.getPlace((byte) 0)) {
            case 1:
                drawer.drawClipped(14, 2, 2, 26, 17, 0, 0);
                return;
            case 2:
                drawer.drawClipped(14, 2, 2, 34, 17, -27, 0);
                return;
            case 3:
                drawer.drawClipped(14, 2, 2, 35, 17, -62, 0);
                return;
            case 4:
                drawer.drawClipped(14, 2, 2, 35, 17, -98, 0);
                return;
        }
    }

    /**
     * Draws three layers that scroll at different speeds for parallax. The far layer moves at
     * position / 50 and the ground strips at full position. The middle layer moves at position /
     * 4, or at full speed on courses 7 to 9.
     */
    private void drawBackground(ImageRenderer drawer) {
        switch (model.course) {
            case 1:
            case 4:
            case 7:
            case 10:
                for (int i = 0; i < 3; i++) {
                    // Three 64-pixel tiles cover the 128-pixel width at any shift: at position
                    // 6500 the shift is 130 % 64 = 2, so the tiles land at -2, 62 and 126.
                    drawer.drawImage(7, i * 64 - (model.getPosition((byte) 0) / 50) % 64, 0 + model.getShake());
                }
                break;
            case 2:
            case 5:
            case 8:
            case 11:
                for (int i = 0; i < 3; i++) {
                    drawer.drawImage(8, i * 64 - (model.getPosition((byte) 0) / 50) % 64, 0 + model.getShake());
                }
                break;
            case 3:
            case 6:
            case 9:
            case 12:
                for (int i = 0; i < 3; i++) {
                    drawer.drawImage(9, i * 64 - (model.getPosition((byte) 0) / 50) % 64, 0 + model.getShake());
                }
                break;
        }
        switch (model.course) {
            case 1:
            case 2:
            case 3:
                for (int i = 0; i < 3; i++) {
                    // One strip image supplies two bands: its rows 0 to 9 at y 62 and, through the
                    // -11 offset, its rows 11 to 29 at y 109.
                    drawer.drawClipped(10, i * 64 - (model.getPosition((byte) 0) / 1) % 64, 62 + model.getShake(), 64, 10, 0, 0);
                    drawer.drawClipped(10, i * 64 - (model.getPosition((byte) 0) / 1) % 64, 109 + model.getShake(), 64, 19, 0, -11);
                }
                // drawClipped leaves its clip set, so the clip is reset before whole images are
                // drawn.
                drawer.setClip(0, 0, 128, 128);
                for (int i = 0; i < 3; i++) {
                    drawer.drawImage(15, i * 64 - (model.getPosition((byte) 0) / 4) % 64, 48 + model.getShake());
                }
                // Quality 2 adds repeating decorations cut from sheet 21, every 128 pixels here
                // and every 27 pixels on courses 4 to 6.
                if (model.quality == 2) {
                    for (int i = 0; i < 2; i++) {
                        drawer.drawClipped(21, i * 128 - (model.getPosition((byte) 0) / 1) % 128 + 30, 51 + model.getShake(), 11, 16, -98, 0);
                        drawer.drawClipped(21, i * 128 - (model.getPosition((byte) 0) / 1) % 128 + 30 + 12, 54 + model.getShake(), 8, 11, -90, -5);
                    }
                }
                break;
            case 4:
            case 5:
            case 6:
                for (int i = 0; i < 3; i++) {
                    drawer.drawClipped(11, i * 64 - (model.getPosition((byte) 0) / 1) % 64, 62 + model.getShake(), 64, 10, 0, 0);
                    drawer.drawClipped(11, i * 64 - (model.getPosition((byte) 0) / 1) % 64, 109 + model.getShake(), 64, 19, 0, -11);
                }
                drawer.setClip(0, 0, 128, 128);
                for (int i = 0; i < 3; i++) {
                    drawer.drawImage(16, i * 64 - (model.getPosition((byte) 0) / 4) % 64, 33 + model.getShake());
                }
                if (model.quality == 2) {
                    for (int i = 0; i < 6; i++) {
                        drawer.drawClipped(21, i * 27 - (model.getPosition((byte) 0) / 1) % 27, 54 + model.getShake(), 10, 13, -76, -19);
                        drawer.drawClipped(21, i * 27 - (model.getPosition((byte) 0) / 1) % 27 + 10, 58 + model.getShake(), 16, 9, -87, -23);
                    }
                }
                break;
            case 7:
            case 8:
            case 9:
                for (int i = 0; i < 3; i++) {
                    drawer.drawClipped(12, i * 64 - (model.getPosition((byte) 0) / 1) % 64, 62 + model.getShake(), 64, 10, 0, 0);
                    drawer.drawClipped(12, i * 64 - (model.getPosition((byte) 0) / 1) % 64, 109 + model.getShake(), 64, 19, 0, -11);
                }
                drawer.setClip(0, 0, 128, 128);
                for (int i = 0; i < 3; i++) {
                    drawer.drawImage(17, i * 64 - (model.getPosition((byte) 0) / 1) % 64, 43 + model.getShake());
                }
                break;
            case 10:
            case 11:
            case 12:
                for (int i = 0; i < 3; i++) {
                    drawer.drawClipped(13, i * 64 - (model.getPosition((byte) 0) / 1) % 64, 62 + model.getShake(), 64, 10, 0, 0);
                    drawer.drawClipped(13, i * 64 - (model.getPosition((byte) 0) / 1) % 64, 109 + model.getShake(), 64, 19, 0, -11);
                }
                drawer.setClip(0, 0, 128, 128);
                for (int i = 0; i < 3; i++) {
                    drawer.drawImage(18, i * 64 - (model.getPosition((byte) 0) / 4) % 64, 33 + model.getShake());
                }
                break;
        }
    }

    public final void render(ImageRenderer drawer) {
        drawBackground(drawer);
        drawer.setClip(0, 0, 128, 128);
        drawer.drawImage(5, 0, 114);
        // Shows speed / 6 right-aligned at x 75, by subtracting the string's width from 75.
        speedFont.drawString(drawer, 75 - speedFont.stringWidth("" + (runners[0].speed / 6)), 120, "" + (runners[0].speed / 6));
        drawer.drawClipped(6, 71, 16, 54, 4, 0, -7);
        switch (model.getGameType()) {
            case 0:
            case 1:
                // Markers are drawn from index 3 down to 0, so the player's marker, cut from a
                // different row of image 6, lands on top. Runners with two laps done drop off the
                // bar.
                for (int i = 3; i >= 0; i--) {
                    if (runners[i].lapsDone != 2) {
                        if (i == 0) {
                            // The bar x is 68 plus the position divided by totalTrack / 54 units
                            // per pixel. With totalTrack 5400 and position 2700, the marker sits
                            // at 68 + 27 = 95.
                            drawer.drawClipped(6, 68 + model.getPosition((byte) i) / (totalTrack / 54), 15, 6, 5, -52, -11);
                        } else {
                            drawer.drawClipped(6, 68 + model.getPosition((byte) i) / (totalTrack / 54), 15, 6, 5, -52, -16);
                        }
                    }
                }
                break;
            case 2:
                drawer.drawClipped(6, 68 + model.getPosition((byte) 0) / (totalTrack / 54), 15, 6, 5, -52, -11);
                break;
        }
        // Quality 0 hides the clock and the place label.
        if (model.quality != 0) {
            drawer.drawClipped(6, 75, 1, 52, 13, 0, -11);
            // Formats the clock as MM:SS:hh with leading zeros: 1 minute, 5 seconds and 3 frames
            // show as 01:05:12.
            timeFont.drawString(drawer, 81, 7,
                    (minutes < 10 ? ("0" + minutes) : ("" + minutes))
                    + ":" + (seconds < 10 ? ("0" + seconds) : ("" + seconds))
                    + ":" + (frames * 4 < 10 ? ("0" + frames * 4) : ("" + frames * 4)));
            drawPlace(drawer);
        }
        drawer.setClip(0, 0, 128, 128);
        // Nine 18-pixel ground tiles cover the width plus the wrap shift.
        for (int i = 0; i < 9; i++) {
            drawer.drawImage(30, i * 18 - model.getPosition((byte) 0) % 18, 72 + model.getShake());
        }
        track.drawSegments(drawer, startOffset, model.getShake(), model.quality);
        switch (model.getGameType()) {
            case 0:
            case 1:
                // Lanes are drawn from 3 down to 0, each lane's slopes first and then the runners
                // on it. Lower-numbered lanes are drawn later, so they overlap higher ones.
                for (int i = 3; i >= 0; i--) {
                    track.drawSlopes(drawer, startOffset, model.getShake(), (byte) i);
                    for (byte b = 0; b < 4; b++) {
                        if (model.getLane(b) == i) {
                            runners[b].render(drawer, startOffset, model.getShake());
                        }
                    }
                }
                break;
            case 2:
                for (int i = 3; i >= 0; i--) {
                    track.drawSlopes(drawer, startOffset, model.getShake(), (byte) i);
                    if (model.getLane((byte) 0) == i) {
                        runners[0].render(drawer, startOffset, model.getShake());
                    }
                }
                break;
        }
        // Runner mode 3 shows a centred warning.
        if (runners[0].mode == 3) {
            model.font.drawString(drawer, (128 - model.font.stringWidth("OVERLOADED!!")) / 2, 50, "OVERLOADED!!");
        }
        // Overlays from image 14 appear for both countdown stages and for the finish stage, but
        // none while racing.
        switch (phase) {
            case 0:
                drawer.drawClipped(14, 20, 57, 87, 14, 0, -18);
                return;
            case 1:
                drawer.drawClipped(14, 38, 57, 51, 14, -88, -18);
                return;
            case 3:
                drawer.drawClipped(14, 8, 57, 112, 13, 0, -33);
                return;
        }
    }

    public final void onKeyPressed(int key) {
        // These two keys work in every phase and both set lock 1. The first stops all sound, loops
        // sound 0 and goes to screen 3; the second acts like pause().
        switch (key) {
            case -6:
                GameSound.stopAll();
                host.setLock((byte) 1);
                GameSound.playSound(0, true);
                host.setScreen((byte) 3);
                break;
            case -7:
                GameSound.stopAll();
                host.setLock((byte) 1);
                host.setScreen((byte) 6);
                break;
        }
        switch (phase) {
            case 2:
                // Driving keys work only while racing, and each action accepts a negative key code
                // or the matching number key.
                switch (key) {
                    case -5:
                    case Canvas.KEY_NUM5:
                        // Key 5 sets moveState to 1, or to 0 if it is already 1. Key 0 sets it to
                        // 2, or to 1 if it is already 2.
                        if (runners[0].moveState != 1) {
                            runners[0].moveState = 1;
                            return;
                        }
                        runners[0].moveState = 0;
                        return;
                    case -4:
                    case Canvas.KEY_NUM6:
                        runners[0].raisePose = true;
                        return;
                    case -3:
                    case Canvas.KEY_NUM4:
                        runners[0].lowerPose = true;
                        return;
                    case -2:
                    case Canvas.KEY_NUM8:
                        runners[0].moveLeft = true;
                        return;
                    case -1:
                    case Canvas.KEY_NUM2:
                        runners[0].moveRight = true;
                        return;
                    case Canvas.KEY_NUM0:
                        if (runners[0].moveState != 2) {
                            runners[0].moveState = 2;
                            return;
                        }
                        runners[0].moveState = 1;
                        return;
                }
        }
    }

    public final void onKeyReleased(int key) {
        switch (phase) {
            case 2:
                // Releasing a key clears only the pose flags; releasing the other driving keys
                // leaves moveLeft, moveRight and moveState as they are.
                switch (key) {
                    case -4:
                    case Canvas.KEY_NUM6:
                        runners[0].raisePose = false;
                        return;
                    case -3:
                    case Canvas.KEY_NUM4:
                        runners[0].lowerPose = false;
                        return;
                    case -2:
                    case Canvas.KEY_NUM8:
                        return;
                    case -1:
                    case Canvas.KEY_NUM2:
                        return;
                    case -5:
                    case Canvas.KEY_NUM5:
                        return;
                }
        }
    }
}
