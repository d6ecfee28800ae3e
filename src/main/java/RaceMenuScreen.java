/*
 * Runs the menus and result screens around a race for a 128-pixel-wide display, switching between
 * nine UI modes chosen from the host's scene index in initMenu. setMode prepares each mode's
 * state, and for the result modes it also writes records, points, standings and unlocks into the
 * shared GameState. Key presses arrive through onKeyPressed: in modes 0 to 2 they only set pending
 * flags that update consumes, while the other modes act at once. render draws the current mode,
 * and the single cursor field means a menu item, bike, course or finishing position depending on
 * that mode. Moving on happens by calling host.setScreen with a scene number.
 */
import javax.microedition.lcdui.Canvas;

/**
 * Screen for the race menu flow: main menu, bike/course select,
 * results, ranking, etc. Shown for screen IDs 7 and 11-18.
 *
 * <p>Mode IDs:
 * <ul>
 *   <li>0 = Main menu (game type and difficulty)</li>
 *   <li>1 = Bike select</li>
 *   <li>2 = Course select</li>
 *   <li>3 = Single match result</li>
 *   <li>4 = Total result (championship)</li>
 *   <li>5 = Next match info</li>
 *   <li>6 = Congratulations (championship end)</li>
 *   <li>7 = Ranking</li>
 *   <li>8 = Player time result</li>
 * </ul>
 */
public final class RaceMenuScreen implements GameScreen {

    // references
    private ScreenManager host;
    /**
     * Shared game state read and written by every mode: game type, difficulty, bikes per racer
     * slot, the 1-based course, places, points, standings, unlocked secrets and best records.
     */
    private GameState session;

    // fonts
    private BitmapFont font;
    /**
     * font draws body text and the difficulty label; titleFont draws headings and the soft-key
     * labels in the bottom corners.
     */
    private BitmapFont titleFont;

    // pending key presses
    private boolean upPressed;
    /**
     * Pending-press flags set by onKeyPressed and consumed by the update methods of modes 0 to 2.
     * Each one is cleared when it is handled or by clearKeys.
     */
    private boolean downPressed;
    private boolean leftPressed;
    private boolean rightPressed;
    private boolean firePressed;

    // current UI mode
    private byte mode;
    // sub-selection
    private byte cursor;
    /**
     * cursor is reused by every mode: main-menu item 0..2, bike 0..8, course 0..11, or finishing
     * position 0..3 in congratulations. option holds the difficulty choice 0 or 1 while the main
     * menu is in sub-mode 1.
     */
    private byte option;
    // animation counter
    private int frame;
    // offset limits for locked content
    private int bikeOffsetLimit = 0;
    /**
     * Subtracted from the highest selectable index so that locked bikes and courses cannot be
     * reached. Both are filled by computeLimits from the unlock flags.
     */
    private int courseOffsetLimit = 0;

    public RaceMenuScreen(ScreenManager host, GameState session) {
        this.host = host;
        this.session = session;
    }

    /**
     * Builds both fonts and then picks the mode from the host scene: 11 through 18 and 7 map to
     * modes 0 to 8. Some scenes also start a sound first. A scene with no case leaves mode as it
     * was.
     */
    public void initMenu() {
        font = new BitmapFont((short) 4, GameState.symbolWidths, (byte) 8,
                GameState.symbolChars);
        titleFont = new BitmapFont((short) 26, GameState.alphaWidths, (byte) 6,
                GameState.alphaChars);
        // determine mode from screen ID
        switch (host.getSceneIndex()) {
            case 11:
                // The main-menu scene starts sound 1 with the second argument true, the same call
                // resume makes for scenes 11 to 13.
                GameSound.playSound(1, true);
                setMode((byte) 0);
                break;
            case 12:
                setMode((byte) 1);
                break;
            case 13:
                setMode((byte) 2);
                break;
            case 14:
                // Both result scenes, 14 and 17, play sound 5 once. Scene 18 plays sound 6.
                GameSound.playSound(5, false);
                setMode((byte) 3);
                break;
            case 15:
                setMode((byte) 4);
                break;
            case 16:
                setMode((byte) 5);
                break;
            case 17:
                GameSound.playSound(5, false);
                setMode((byte) 8);
                break;
            case 18:
                GameSound.playSound(6, false);
                setMode((byte) 6);
                break;
            case 7:
                setMode((byte) 7);
                break;
        }
    }

    /**
     * Forwards to the viewport, asking it to drop its loaded images.
     */
    public void stopPlayback() {
        host.getViewport().clearImages();
    }

    /**
     * Forwards to resetSlots on the host's session.
     */
    public void playSelectSound() {
        host.getSession().resetSlots();
    }

    /**
     * Stops every sound while the game is paused. resume restarts only the looping sound of the
     * menu scenes.
     */
    public void pause() {
        GameSound.stopAll();
    }

    /**
     * Scenes 11, 12 and 13 restart looping sound 1. Every other scene resumes silently.
     */
    public void resume() {
        switch (host.getSceneIndex()) {
            case 11:
            case 12:
            case 13:
                GameSound.playSound(1, true);
                break;
        }
    }

    /**
     * Only modes 0..2 consume the pending-press flags each update. The other modes act directly
     * inside onKeyPressed.
     */
    public void update() {
        switch (mode) {
            case 0:
                updateMainMenu();
                break;
            case 1:
                updateBikeSelect();
                break;
            case 2:
                updateCourseSelect();
                break;
        }
    }

    /** Set the current UI mode and initialize state for it. */
    private void setMode(byte newMode) {
        // mode is assigned only after the switch, so the setup in each case sees the previous
        // mode.
        switch (newMode) {
            case 0:
                // main menu
                session.resetSlots();
                frame = 0;
                cursor = 0;
                clearKeys();
                break;
            case 1:
            case 2:
            case 7:
                // bike select, course select, ranking
                cursor = 0;
                clearKeys();
                // Bike select, course select and ranking all wrap the cursor against the unlock
                // limits, so the limits are recomputed from the saved secrets each time one of
                // them is entered.
                computeLimits();
                break;
            case 3:
                // single match result -- record best entries
                session.recordPlayer(session.course);
                session.recordTime(session.course);
                break;
            case 4:
                // total result -- compute standings
                int maxIdx = 1;
                // getPlace holds the finishing place, starting at 1, so subtracting 1 gives the
                // index into the 100/50/20/0 points table. A place outside 1..4 falls to the
                // table's default and adds 0.
                for (int racer = 0; racer < 4; racer++) {
                    // Points add up across races. Finishing place 2 gives index 1, which is worth
                    // 50 points added to the racer's running total.
                    session.setPoints((byte) racer,
                            session.getPoints((byte) racer)
                                    + getPointsForPosition(
                                            (byte) (session.getPlace((byte) racer) - 1)));
                }
                for (byte rank = 0; rank < 4; rank++) {
                    for (byte r = 0; r < 4; r++) {
                        if (rank != r && session.getPoints(rank) < session.getPoints(r)) {
                            maxIdx++;
                        }
                    }
                    session.setStanding(rank, (byte) maxIdx);
                    // Reset for the next racer, because the count starts from 1 and not from the
                    // previous racer's result.
                    maxIdx = 1;
                }
                // Recomputed here because the total-result key handler uses courseOffsetLimit to
                // decide whether the championship is over.
                computeLimits();
                break;
            case 5:
                // next match info
                cursor = (byte) (session.course - 1);
                break;
            case 6:
                // congratulations
                cursor = (byte) (session.getStanding((byte) 0) - 1);
                // Only an overall win unlocks anything, and each win unlocks at most one item, in
                // order 0, 1, then 2. Item 2 also needs getDifficulty() == 1, which is the option
                // the menu paints as "HARD".
                if (session.getStanding((byte) 0) == 1) {
                    if (session.getSecret((byte) 0) == 0) {
                        session.saveSecret((byte) 0, (byte) 1);
                    } else if (session.getSecret((byte) 1) == 0) {
                        session.saveSecret((byte) 1, (byte) 1);
                    } else if (session.getSecret((byte) 2) == 0
                            && session.getDifficulty() == 1) {
                        session.saveSecret((byte) 2, (byte) 1);
                    }
                }
                break;
            case 8:
                // player time result
                session.recordPlayer(session.course);
                session.recordTime(session.course);
                // As in mode 5, cursor is set from the 1-based course so that paintGameOver draws
                // the course just raced.
                cursor = (byte) (session.course - 1);
                break;
        }
        mode = newMode;
    }

    /** Set sub-mode within the main menu. */
    private void setSubMode(byte newSubMode) {
        // Only sub-mode 1, the difficulty choice, resets option to NORMAL and discards pending
        // presses. Returning to sub-mode 0 leaves option and the flags as they are.
        switch (newSubMode) {
            case 1:
                option = 0;
                clearKeys();
                break;
        }
        subMode = newSubMode;
    }

    /**
     * Main-menu sub-mode: 0 chooses the game type and 1 chooses the difficulty. It is read by
     * updateMainMenu, onKeyPressed and paintMainMenu.
     */
    private byte subMode;

    /**
     * Drops presses that belong to a previous mode, so a held FIRE cannot carry over and confirm
     * the next screen at once.
     */
    private void clearKeys() {
        upPressed = false;
        downPressed = false;
        leftPressed = false;
        rightPressed = false;
        firePressed = false;
    }

    /**
     * Bike limit: with secret 0 unset, 5 leaves bikes 0..3; with only secret 2 unset, 1 leaves
     * 0..7; otherwise all of 0..8 are open. Course limit: with secret 1 unset, 3 leaves courses
     * 0..8; otherwise 0..11.
     */
    private void computeLimits() {
        if (session.getSecret((byte) 0) == 0) {
            bikeOffsetLimit = 5;
        } else if (session.getSecret((byte) 2) == 0) {
            bikeOffsetLimit = 1;
        } else {
            bikeOffsetLimit = 0;
        }
        if (session.getSecret((byte) 1) == 0) {
            courseOffsetLimit = 3;
        } else {
            courseOffsetLimit = 0;
        }
    }

    // ---- Update methods per mode ----

    private void updateMainMenu() {
        // Handles one pending action per update, in the order up, down, fire, so a second flag set
        // in the same frame waits for the next update.
        switch (subMode) {
            case 0:
                // frame runs 0..9 and paintMainMenu uses frame < 5 to switch between two highlight
                // sizes, so the highlight blinks every five updates.
                if (++frame == 10) {
                    frame = 0;
                }
                if (upPressed) {
                    // cursor is a signed byte, so going below 0 wraps to the last of the three
                    // game types and going past 2 wraps back to 0.
                    if (--cursor < 0) {
                        cursor = 2;
                    }
                    upPressed = false;
                } else if (downPressed) {
                    if (++cursor > 2) {
                        cursor = 0;
                    }
                    downPressed = false;
                } else if (firePressed) {
                    session.setGameType(cursor);
                    // Time attack (game type 2) skips the difficulty choice and goes straight to bike
                    // select.
                    if (session.getGameType() != 2) {
                        setSubMode((byte) 1);
                    } else {
                        host.setScreen((byte) 12);
                    }
                }
                break;
            case 1:
                if (leftPressed) {
                    // Left and right toggle option between 0 (NORMAL) and 1 (HARD), wrapping both
                    // ways.
                    if (--option < 0) {
                        option = 1;
                    }
                    leftPressed = false;
                } else if (rightPressed) {
                    if (++option > 1) {
                        option = 0;
                    }
                    rightPressed = false;
                } else if (firePressed) {
                    // The chosen option becomes the session difficulty before moving to bike
                    // select, scene 12.
                    session.setDifficulty(option);
                    host.setScreen((byte) 12);
                }
                break;
        }
    }

    /**
     * The cursor wraps over 0..8 minus bikeOffsetLimit. With the limit at 5, left from bike 0 goes
     * to bike 3.
     */
    private void updateBikeSelect() {
        if (leftPressed) {
            if (--cursor < 0) {
                cursor = (byte) (8 - bikeOffsetLimit);
            }
            leftPressed = false;
        } else if (rightPressed) {
            if (++cursor > (byte) (8 - bikeOffsetLimit)) {
                cursor = 0;
            }
            rightPressed = false;
        } else if (firePressed) {
            // On confirm the player's slot 0 receives the chosen bike. Except in time attack, the
            // three computer slots are then filled in increasing bike order.
            host.getSession().resetSlots();
            session.setBike((byte) 0, cursor);
            if (session.getGameType() != 2) {
                byte ai = 0;
                byte aiBike;
                // Computer bikes come from the same group as the player's: bikes 0..3 when the
                // player's bike is in that range, otherwise starting at 4.
                if (session.getBike((byte) 0) < 0 || session.getBike((byte) 0) >= 4) {
                    aiBike = 4;
                } else {
                    aiBike = 0;
                }
                // give the other racers bikes, skipping the player's choice
                byte fill = 1;
                // aiBike moves forward on every pass, but a slot is filled only when aiBike
                // differs from the player's bike. Player bike 2 gives slots 1..3 the bikes 0, 1,
                // 3; player bike 5 gives 4, 6, 7.
                while (fill < 4) {
                    if (session.getBike((byte) 0) != aiBike) {
                        session.setBike(fill, aiBike);
                        fill++;
                    }
                    aiBike++;
                }
            }
            // Game type 0 starts the championship at course 1 and goes to next-match info. Type 1
            // goes on to course select. Type 2 also goes on to course select, and its racer slots
            // 1..3 are not filled.
            if (session.getGameType() == 0) {
                session.course = 1;
                host.setScreen((byte) 16);
            } else {
                host.setScreen((byte) 13);
            }
        }
    }

    private void updateCourseSelect() {
        if (leftPressed) {
            if (--cursor < 0) {
                // Same wrap as bike select, over courses 0..11 minus courseOffsetLimit. Right from
                // course index 8 with the limit at 3 returns to 0.
                cursor = (byte) (11 - courseOffsetLimit);
            }
            leftPressed = false;
        } else if (rightPressed) {
            if (++cursor > (byte) (11 - courseOffsetLimit)) {
                cursor = 0;
            }
            rightPressed = false;
        } else if (firePressed) {
            host.getSession().resetSlots();
            // session.course stores the chosen course as a 1-based number.
            session.course = (byte) (cursor + 1);
            // Scene 19 comes next once the course is chosen, the same scene the result screens use
            // to race again.
            host.setScreen((byte) 19);
        }
    }

    // ---- Input ----

    public void onKeyReleased(int keyCode) {
    }

    /**
     * Each key code pair is handled the same way: -1 or 2 means up, -2 or 8 down, -3 or 4 left, -4
     * or 6 right, and -5, 5 or -6 fire. -7 backs out, and where it goes depends on the mode.
     */
    public void onKeyPressed(int keyCode) {
        switch (mode) {
            case 0: // main menu
                switch (subMode) {
                    case 0:
                        switch (keyCode) {
                            case -1:
                            case Canvas.KEY_NUM2: // UP
                                upPressed = true;
                                break;
                            case -2:
                            case Canvas.KEY_NUM8: // DOWN
                                downPressed = true;
                                break;
                            case -5:
                            case Canvas.KEY_NUM5: // FIRE
                            case -6:
                                firePressed = true;
                                break;
                            // Back from the game-type list plays looping sound 0 and leaves for
                            // scene 3, the same exit used by the results, congratulations and
                            // ranking screens.
                            case -7:
                                GameSound.playSound(0, true);
                                host.setScreen((byte) 3);
                                break;
                        }
                        break;
                    case 1:
                        switch (keyCode) {
                            case -3:
                            case Canvas.KEY_NUM4: // LEFT
                                leftPressed = true;
                                break;
                            case -4:
                            case Canvas.KEY_NUM6: // RIGHT
                                rightPressed = true;
                                break;
                            case -5:
                            case Canvas.KEY_NUM5: // FIRE
                            case -6:
                                firePressed = true;
                                break;
                            case -7:
                                // Back from the difficulty choice returns to the game-type list
                                // without leaving the screen.
                                setSubMode((byte) 0);
                                break;
                        }
                        break;
                }
                break;
            case 1: // bike select
                switch (keyCode) {
                    case -3:
                    case Canvas.KEY_NUM4: // LEFT
                        leftPressed = true;
                        break;
                    case -4:
                    case Canvas.KEY_NUM6: // RIGHT
                        rightPressed = true;
                        break;
                    case -5:
                    case Canvas.KEY_NUM5: // FIRE
                    case -6:
                        firePressed = true;
                        break;
                    case -7:
                        // Back steps one screen at a time: bike select returns to the main menu
                        // (scene 11) and course select returns to bike select (scene 12).
                        host.setScreen((byte) 11);
                        break;
                }
                break;
            case 2: // course select
                switch (keyCode) {
                    case -3:
                    case Canvas.KEY_NUM4: // LEFT
                        leftPressed = true;
                        break;
                    case -4:
                    case Canvas.KEY_NUM6: // RIGHT
                        rightPressed = true;
                        break;
                    case -5:
                    case Canvas.KEY_NUM5: // FIRE
                    case -6:
                        firePressed = true;
                        break;
                    case -7:
                        host.setScreen((byte) 12);
                        break;
                }
                break;
            case 3: // single match result
                switch (keyCode) {
                    case -5:
                    case Canvas.KEY_NUM5: // FIRE
                    case -6:
                        // Clearing newRecord before leaving keeps the record banner from showing
                        // on the next result screen.
                        session.newRecord = false;
                        // In the championship the next step is the total result. Other game types
                        // reset and restart the same course on screen 19.
                        if (session.getGameType() == 0) {
                            host.setScreen((byte) 15);
                        } else {
                            session.resetSlots();
                            host.setScreen((byte) 19);
                        }
                        break;
                    case -7:
                        // Only game type 1 offers EXIT here, matching the soft-key labels painted by
                        // paintResult.
                        if (session.getGameType() == 1) {
                            session.newRecord = false;
                            GameSound.playSound(0, true);
                            host.setScreen((byte) 3);
                        }
                        break;
                }
                break;
            case 4: // total result
                switch (keyCode) {
                    case -5:
                    case Canvas.KEY_NUM5: // FIRE
                    case -6:
                        // session.course is the 1-based course number. The championship ends once it
                        // passes the last unlocked course: 9 with courseOffsetLimit 3, or 12 with
                        // 0.
                        session.course = (byte) (session.course + 1);
                        if (session.course > 12 - courseOffsetLimit) {
                            host.setScreen((byte) 18);
                        } else {
                            host.setScreen((byte) 16);
                        }
                        break;
                }
                break;
            case 5: // next match info
                switch (keyCode) {
                    case -5:
                    case Canvas.KEY_NUM5: // FIRE
                    case -6:
                        // Next-match info only moves on, to scene 19. It has no back key.
                        host.setScreen((byte) 19);
                        break;
                }
                break;
            case 6: // congratulations
                switch (keyCode) {
                    case -5:
                    case Canvas.KEY_NUM5: // FIRE
                    case -6:
                        // Congratulations leaves for scene 3 with looping sound 0. The unlock was
                        // already saved in setMode.
                        GameSound.playSound(0, true);
                        host.setScreen((byte) 3);
                        break;
                }
                break;
            // Ranking reacts to arrows directly in onKeyPressed because update does nothing
            // for mode 7. The wrap follows the same course limit as course select.
            case 7: // ranking
                switch (keyCode) {
                    case -3:
                    case Canvas.KEY_NUM4: // LEFT
                        if (--cursor < 0) {
                            cursor = (byte) (11 - courseOffsetLimit);
                        }
                        break;
                    case -4:
                    case Canvas.KEY_NUM6: // RIGHT
                        if (++cursor > (byte) (11 - courseOffsetLimit)) {
                            cursor = 0;
                        }
                        break;
                    case -7:
                        host.setScreen((byte) 3);
                        break;
                }
                break;
            case 8: // player time result
                switch (keyCode) {
                    case -5:
                    case Canvas.KEY_NUM5: // FIRE
                    case -6:
                        session.newRecord = false;
                        // Try again clears the record flag and resets the session slots before
                        // scene 19, just as mode 3 does for game types other than 0.
                        session.resetSlots();
                        host.setScreen((byte) 19);
                        break;
                    case -7:
                        // Exit clears the record flag as well, so the banner does not carry over
                        // into a later result.
                        session.newRecord = false;
                        GameSound.playSound(0, true);
                        host.setScreen((byte) 3);
                        break;
                }
                break;
        }
    }

    // ---- Painting ----

    public void render(ImageRenderer g) {
        // Every mode draws over the same full-screen background image 22 placed at the origin, and
        // the body font's spacing is reset to 1 before any text is drawn.
        g.drawImage(22, 0, 0);
        font.setSpacing(1);
        switch (mode) {
            case 0:
                paintMainMenu(g);
                break;
            case 1:
                paintBikeSelect(g);
                break;
            case 2:
                paintCourseSelect(g);
                break;
            case 3:
                paintResult(g);
                break;
            case 4:
                paintTotalResult(g);
                break;
            case 5:
                paintNextMatch(g);
                break;
            case 6:
                paintCongratulations(g);
                break;
            case 7:
                paintRanking(g);
                break;
            case 8:
                paintGameOver(g);
                break;
        }
    }

    private void paintMainMenu(ImageRenderer g) {
        String hint;

        // Headings are centred on the 128-pixel width: a heading 60 pixels wide starts at x 34.
        // The soft-key labels sit one line height above y 127, on the left from x 3 and
        // right-aligned to x 125.
        titleFont.drawString(g,
                (128 - titleFont.stringWidth("NEW GAME")) / 2, 3, "NEW GAME");
        titleFont.drawString(g, 3,
                127 - titleFont.getLineHeight(), "SELECT");
        titleFont.drawString(g,
                125 - titleFont.stringWidth("BACK"),
                127 - titleFont.getLineHeight(), "BACK");
        g.drawClipped(27, 11, 25, 20, 19, 0, 0);
        g.drawClipped(27, 11, 55, 21, 17, -20, 0);
        g.drawClipped(27, 11, 80, 20, 20, -41, 0);
        g.drawClipped(27, 18, 14, 7, 7, 0, -19);
        g.drawClipped(27, 18, 107, 7, 7, -7, -19);
        // The hint text follows the highlighted game type, and drawMessageBox lays it out in a box
        // 84 pixels wide at (42, 34).
        hint = getMenuHint();
        session.drawMessageBox(g, hint, font, 42, 34, 84);
        switch (cursor) {
            case 0:
                // For each item, frame < 5 draws the 22-pixel frame and frame 5..9 draws the
                // 24-pixel frame one pixel up and left, so the highlight pulses around the same
                // centre.
                if (frame < 5) {
                    g.drawClipped(27, 10, 23, 22, 22, -91, 0);
                } else {
                    g.drawClipped(27, 9, 22, 24, 24, -113, 0);
                }
                g.drawClipped(23, 42, 25, 81, 7, 0, 0);
                break;
            case 1:
                if (frame < 5) {
                    g.drawClipped(27, 10, 52, 22, 22, -91, 0);
                } else {
                    g.drawClipped(27, 9, 51, 24, 24, -113, 0);
                }
                g.drawClipped(23, 42, 25, 66, 7, 0, -16);
                break;
            case 2:
                if (frame < 5) {
                    g.drawClipped(27, 10, 79, 22, 22, -91, 0);
                } else {
                    g.drawClipped(27, 9, 78, 24, 24, -113, 0);
                }
                g.drawClipped(23, 42, 25, 76, 7, 0, -8);
                break;
        }
        // The difficulty row appears only in sub-mode 1, under the game-type list, with arrow
        // glyphs on both sides of the value.
        if (subMode == 1) {
            font.drawString(g, 45, 92, "SELECT DIFFICULTY");
            g.drawClipped(27, 60, 104, 7, 7, -21, -19);
            g.drawClipped(27, 103, 104, 7, 7, -14, -19);
            if (option == 0) {
                // The value is centred under the heading: x = 45 + half the heading width - half
                // the value width.
                font.drawString(g,
                        45 + (font.stringWidth("SELECT DIFFICULTY") / 2
                                - font.stringWidth("NORMAL") / 2),
                        104, "NORMAL");
            } else {
                font.drawString(g,
                        45 + (font.stringWidth("SELECT DIFFICULTY") / 2
                                - font.stringWidth("HARD") / 2),
                        104, "HARD");
            }
        }
    }

    /**
     * One hint per main-menu item 0..2, drawn through drawMessageBox. Any other cursor value
     * yields an empty string.
     */
    private String getMenuHint() {
        switch (cursor) {
            case 0:
                return "THE EXTREME WORLD CHAMPION IS A TITLE DESIRED BY EVERY BIKER.";
            case 1:
                return "BE A FREE BIKER, AND SELECT ANY TRACK YOU WANT.";
            case 2:
                return "CHALLENGE YOURSELF AGAINST TIME. GET THE BEST SCORE OF ALL TIME!";
            default:
                return "";
        }
    }

    private void paintBikeSelect(ImageRenderer g) {
        titleFont.drawString(g,
                (128 - titleFont.stringWidth("SELECT MOTORBIKE")) / 2, 3,
                "SELECT MOTORBIKE");
        titleFont.drawString(g, 3,
                127 - titleFont.getLineHeight(), "SELECT");
        titleFont.drawString(g,
                125 - titleFont.stringWidth("BACK"),
                127 - titleFont.getLineHeight(), "BACK");
        // The bike number is zero-padded by a fixed "0", which holds because cursor never passes
        // 8. Cursor 0 shows "MOTOR 01".
        font.drawString(g, 56, 21,
                "MOTOR" + " 0" + (cursor + 1));
        font.drawString(g, 56, 33, "ACCELERATION");
        font.drawString(g, 56, 49, "HI-SPEED");
        font.drawString(g, 56, 65, "CONTROL");
        g.drawClipped(27, 4, 42, 30, 19, -61, 0);
        g.drawClipped(27, 40, 48, 7, 7, -21, -19);
        g.drawClipped(27, 120, 48, 7, 7, -14, -19);
        // Three rows of bars start at x 57 and are spaced 8 pixels apart, at y 40, 56 and 72. The
        // counts come from the three per-bike tables below.
        for (int i = 0; i < getSpeedBars(); i++) {
            g.drawClipped(27, 57 + i * 8, 40, 7, 7, -28, -19);
        }
        for (int i = 0; i < getAccelBars(); i++) {
            g.drawClipped(27, 57 + i * 8, 56, 7, 7, -28, -19);
        }
        for (int i = 0; i < getControlBars(); i++) {
            g.drawClipped(27, 57 + i * 8, 72, 7, 7, -28, -19);
        }
        session.drawMessageBox(g, getBikeDescription(), font, 8, 86, 112);
    }

    /**
     * Bar tables give 1 to 4 bars for bikes 0..8, and 0 for any other cursor, which draws no bars.
     */
    private int getSpeedBars() {
        switch (cursor) {
            case 0:
            case 3:
            case 6:
                return 2;
            case 1:
            case 4:
            case 7:
                return 3;
            case 2:
                return 1;
            case 5:
            case 8:
                return 4;
            default:
                return 0;
        }
    }

    private int getAccelBars() {
        switch (cursor) {
            case 0:
            case 5:
            case 7:
                return 2;
            case 1:
            case 3:
                return 1;
            case 2:
            case 4:
                return 3;
            case 6:
            case 8:
                return 4;
            default:
                return 0;
        }
    }

    private int getControlBars() {
        switch (cursor) {
            case 0:
            case 1:
            case 2:
                return 1;
            case 3:
            case 4:
            case 5:
            case 6:
                return 2;
            case 7:
            case 8:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * The one-line description for each bike 0..8 is drawn in a message box 112 pixels wide under
     * the bars.
     */
    private String getBikeDescription() {
        switch (cursor) {
            case 0:
                return "DREAM CAR FOR BEGINNERS!";
            case 1:
                return "INCREDIBLE ACCELERATION!";
            case 2:
                return "FURIOUS RACING ENGINE!";
            case 3:
                return "COMPETENCE IN CONTROL!";
            case 4:
                return "ADAPTIVE TO DYNAMIC ENVIRONMENTS!";
            case 5:
                return "COMPATIBLE TO AWARD-WINNING ARCADE!";
            case 6:
                return "UNDEFEATABLE HIGH SPEED!";
            case 7:
                return "AMAZING CONTROL IN SLOPE MANAGEMENT!";
            case 8:
                return "MULTIPLE COMPLEX OF A DREAM BIKE!";
            default:
                return "";
        }
    }

    private void paintCourseSelect(ImageRenderer g) {
        titleFont.drawString(g,
                (128 - titleFont.stringWidth("SELECT COURSE")) / 2, 3,
                "SELECT COURSE");
        titleFont.drawString(g, 3,
                127 - titleFont.getLineHeight(), "SELECT");
        titleFont.drawString(g,
                125 - titleFont.stringWidth("BACK"),
                127 - titleFont.getLineHeight(), "BACK");
        // The larger rectangle and then one a pixel smaller on every side leave a one-pixel border
        // in the first colour. The same frame is repeated on the course, next-match, ranking and
        // result screens.
        g.setColorValue(16756992);
        g.fillRect(14, 22, 100, 83);
        g.setColorValue(11927552);
        g.fillRect(15, 23, 98, 81);
        g.drawClipped(27, 11, 62, 7, 7, -21, -19);
        g.drawClipped(27, 110, 62, 7, 7, -14, -19);
        font.drawString(g, 22, 86, "DIFFICULTY");
        // The 34x23 thumbnail is picked out of image 24 by shifting it with the offsets for the
        // cursor's course.
        g.drawClipped(24, 47, 30, 34, 23, getTrackOffsetX(),
                getTrackOffsetY());
        font.drawString(g, 22, 73, getTrackName());
        // The course number is cursor + 1, zero-padded below 10 and centred: cursor 8 shows
        // "COURSE 09" and cursor 10 shows "COURSE 11".
        font.drawString(g,
                (128 - font.stringWidth("COURSE " + ((cursor + 1 < 10)
                        ? "0" + (cursor + 1)
                        : "" + (cursor + 1))))
                        / 2,
                60,
                "COURSE " + ((cursor + 1 < 10)
                        ? "0" + (cursor + 1)
                        : "" + (cursor + 1)));
        for (int i = 0; i < getDifficultyStars(); i++) {
            g.drawClipped(27, 72 + i * 8, 86, 7, 7, -28, -19);
        }
    }

    /**
     * Courses map to a grid of thumbnails spaced 35 pixels apart horizontally and 24 vertically.
     * Cursor 6 gives x -35 and y -24, and cursor 9 gives x -35 and y 0.
     */
    private int getTrackOffsetX() {
        switch (cursor) {
            case 0:
            case 3:
                return 0;
            case 1:
            case 4:
                return -70;
            case 2:
            case 5:
                return -140;
            case 6:
            case 9:
                return -35;
            case 7:
            case 10:
                return -105;
            case 8:
            case 11:
                return -175;
            default:
                return 0;
        }
    }

    private int getTrackOffsetY() {
        switch (cursor) {
            case 0:
            case 1:
            case 2:
            case 9:
            case 10:
            case 11:
                return 0;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                return -24;
            default:
                return 0;
        }
    }

    /**
     * Courses come in groups of three that share a name: 0..2, 3..5, 6..8 and 9..11.
     */
    private String getTrackName() {
        switch (cursor) {
            case 0:
            case 1:
            case 2:
                return "DESERT";
            case 3:
            case 4:
            case 5:
                return "FOREST";
            case 6:
            case 7:
            case 8:
                return "ROCK";
            case 9:
            case 10:
            case 11:
                return "MOUNT";
            default:
                return "";
        }
    }

    /**
     * Difficulty rises from 1 star for courses 0 and 1 to 5 stars for courses 10 and 11. The star
     * row uses the same glyph and spacing as the bike bars.
     */
    private int getDifficultyStars() {
        switch (cursor) {
            case 0:
            case 1:
                return 1;
            case 2:
            case 3:
                return 2;
            case 4:
            case 5:
            case 6:
                return 3;
            case 7:
            case 8:
            case 9:
                return 4;
            case 10:
            case 11:
                return 5;
            default:
                return 0;
        }
    }

    private void paintResult(ImageRenderer g) {
        int yOff = 0;

        // When a new record is shown, the whole panel moves up 9 pixels to leave room for the
        // banner at y 106.
        if (session.newRecord) {
            yOff = 9;
        }
        g.setColorValue(16756992);
        g.fillRect(4, 23 - yOff, 120, 86);
        g.setColorValue(11927552);
        g.fillRect(5, 24 - yOff, 118, 84);
        // The soft-key labels match what onKeyPressed accepts in mode 3: NEXT for the
        // championship, TRY AGAIN and EXIT for game type 1. Game type 2 draws neither label.
        if (session.getGameType() == 0) {
            titleFont.drawString(g, 3,
                    127 - titleFont.getLineHeight(), "NEXT");
        } else if (session.getGameType() == 1) {
            titleFont.drawString(g, 3,
                    127 - titleFont.getLineHeight(), "TRY AGAIN");
            titleFont.drawString(g,
                    125 - titleFont.stringWidth("EXIT"),
                    127 - titleFont.getLineHeight(), "EXIT");
        }
        titleFont.drawString(g,
                (128 - titleFont.stringWidth("RESULT")) / 2, 3, "RESULT");
        font.drawString(g, 35, 31 - yOff, "NAME");
        font.drawString(g, 70, 31 - yOff, "TIME");
        font.drawString(g, 101, 31 - yOff, "PTS");
        int rank = 1;
        // Racers are listed in finishing order by matching each place against getPlace. Rows are
        // numbered by rank, so a place nobody holds does not leave an empty row.
        for (int pos = 0; pos < 4; pos++) {
            for (int racer = 0; racer < 4; racer++) {
                if (session.getPlace((byte) racer) == pos + 1) {
                    font.drawString(g, 12,
                            45 + (rank - 1) * 16 - yOff,
                            getPositionLabel((byte) pos));
                    font.drawString(g, 38,
                            45 + (rank - 1) * 16 - yOff,
                            getRiderName((byte) racer));
                    // The elapsed time counts ticks at 25 per second, and the ticks within a
                    // second are scaled by 4 to look like hundredths. 1637 ticks gives frames 12
                    // shown as 48, secs 65 % 60 = 5, and mins 1, so "01:05:48".
                    int frames = (int) session.getElapsedTime((byte) racer) % 25;
                    int secs = (int) (session.getElapsedTime((byte) racer) / 25L) % 60;
                    int mins = (int) (session.getElapsedTime((byte) racer) / 1500L);
                    font.drawString(g, 61,
                            45 + (rank - 1) * 16 - yOff,
                            ((mins < 10)
                                    ? "0" + mins
                                    : "" + mins)
                                    + ":"
                                    + ((secs < 10)
                                            ? "0" + secs
                                            : "" + secs)
                                    + ":"
                                    + ((frames * 4 < 10)
                                            ? "0" + frames * 4
                                            : "" + frames * 4));
                    // The points column shows this race's award for the place (100, 50, 20 or 0),
                    // not the running total that setMode adds up in mode 4.
                    font.drawString(g, 102,
                            45 + (rank - 1) * 16 - yOff,
                            "" + getPointsForPosition((byte) pos));
                    rank++;
                }
            }
        }
        if (session.newRecord) {
            font.drawString(g,
                    (128 - font.stringWidth("YOU HAVE A NEW RECORD!")) / 2,
                    106, "YOU HAVE A NEW RECORD!");
        }
    }

    /**
     * Slot 0 is the player and uses the stored player name. Slots 1..3 are the computer racers.
     */
    private String getRiderName(byte idx) {
        switch (idx) {
            case 0:
                return session.playerName;
            case 1:
                return "CM1";
            case 2:
                return "CM2";
            case 3:
                return "CM3";
            default:
                return "";
        }
    }

    private String getPositionLabel(byte idx) {
        switch (idx) {
            case 0:
                return "1ST";
            case 1:
                return "2ND";
            case 2:
                return "3RD";
            case 3:
                return "4TH";
            default:
                return "";
        }
    }

    /**
     * Points by 0-based finishing place. An index outside 0..3, such as a place of 0 giving -1,
     * also scores 0.
     */
    private int getPointsForPosition(byte idx) {
        switch (idx) {
            case 0:
                return 100;
            case 1:
                return 50;
            case 2:
                return 20;
            case 3:
                return 0;
            default:
                return 0;
        }
    }

    /**
     * Rows follow getStanding instead of getPlace. Tied racers share a label, so standings 1, 1,
     * 3, 4 draw "1ST", "1ST", "3RD", "4TH" on four rows in a row.
     */
    private void paintTotalResult(ImageRenderer g) {
        g.setColorValue(16756992);
        g.fillRect(4, 23, 120, 86);
        g.setColorValue(11927552);
        g.fillRect(5, 24, 118, 84);
        titleFont.drawString(g, 3,
                127 - titleFont.getLineHeight(), "NEXT");
        titleFont.drawString(g,
                (128 - titleFont.stringWidth("RESULT")) / 2, 3, "RESULT");
        font.drawString(g, 35, 31, "NAME");
        font.drawString(g, 70, 31, "TOTAL PTS");
        int rank = 1;
        for (int pos = 0; pos < 4; pos++) {
            for (int racer = 0; racer < 4; racer++) {
                if (session.getStanding((byte) racer) == pos + 1) {
                    font.drawString(g, 12, 45 + (rank - 1) * 16,
                            getPositionLabel((byte) pos));
                    font.drawString(g, 38, 45 + (rank - 1) * 16,
                            getRiderName((byte) racer));
                    font.drawString(g, 85, 45 + (rank - 1) * 16,
                            "" + session.getPoints((byte) racer));
                    rank++;
                }
            }
        }
    }

    /**
     * Uses the same course panel as course select, without arrows or BACK, because this screen
     * only moves forward. cursor was set from session.course in setMode.
     */
    private void paintNextMatch(ImageRenderer g) {
        titleFont.drawString(g,
                (128 - titleFont.stringWidth("NEXT MATCH")) / 2, 3,
                "NEXT MATCH");
        titleFont.drawString(g, 3,
                127 - titleFont.getLineHeight(), "NEXT");
        g.setColorValue(16756992);
        g.fillRect(14, 22, 100, 83);
        g.setColorValue(11927552);
        g.fillRect(15, 23, 98, 81);
        font.drawString(g, 22, 86, "DIFFICULTY");
        g.drawClipped(24, 47, 30, 34, 23, getTrackOffsetX(),
                getTrackOffsetY());
        font.drawString(g, 22, 73, getTrackName());
        font.drawString(g,
                (128 - font.stringWidth("COURSE " + ((cursor + 1 < 10)
                        ? "0" + (cursor + 1)
                        : "" + (cursor + 1))))
                        / 2,
                60,
                "COURSE " + ((cursor + 1 < 10)
                        ? "0" + (cursor + 1)
                        : "" + (cursor + 1)));
        for (int i = 0; i < getDifficultyStars(); i++) {
            g.drawClipped(27, 72 + i * 8, 86, 7, 7, -28, -19);
        }
    }

    private void paintCongratulations(ImageRenderer g) {
        titleFont.drawString(g, 3,
                127 - titleFont.getLineHeight(), "NEXT");
        titleFont.drawString(g,
                (128 - titleFont.stringWidth("CONGRATULATIONS!!")) / 2, 3,
                "CONGRATULATIONS!!");
        g.drawImage(25, 34, 15);
        // A standing of 1 shows the winner text with the total points. Any other standing shows
        // the position label taken from cursor, which setMode set to the standing minus 1.
        if (session.getStanding((byte) 0) == 1) {
            session.drawMessageBox(g,
                    "CONTRATULATIONS!!\nYOU ARE THE WINNER!!\nYOU HAVE GOT "
                            + session.getPoints((byte) 0) + " PTS!!",
                    font, 4, 79, 120);
        } else {
            session.drawMessageBox(g,
                    "YOU'VE GOT THE " + getPositionLabel(cursor)
                            + " POSITION AND YOUR PTS ARE "
                            + session.getPoints((byte) 0) + "!!",
                    font, 4, 79, 120);
        }
    }

    /**
     * The left and right arrows match the ones onKeyPressed handles in mode 7. The panel shows the
     * course for cursor + 1 along with its stored best player and best time.
     */
    private void paintRanking(ImageRenderer g) {
        titleFont.drawString(g,
                (128 - titleFont.stringWidth("RANKING")) / 2, 3, "RANKING");
        titleFont.drawString(g,
                125 - titleFont.stringWidth("BACK"),
                127 - titleFont.getLineHeight(), "BACK");
        g.setColorValue(16756992);
        g.fillRect(14, 22, 100, 83);
        g.setColorValue(11927552);
        g.fillRect(15, 23, 98, 81);
        g.drawClipped(27, 11, 62, 7, 7, -21, -19);
        g.drawClipped(27, 110, 62, 7, 7, -14, -19);
        g.drawClipped(24, 47, 30, 34, 23, getTrackOffsetX(),
                getTrackOffsetY());
        font.drawString(g, 22, 73, getTrackName());
        font.drawString(g,
                (128 - font.stringWidth("COURSE " + ((cursor + 1 < 10)
                        ? "0" + (cursor + 1)
                        : "" + (cursor + 1))))
                        / 2,
                60,
                "COURSE " + ((cursor + 1 < 10)
                        ? "0" + (cursor + 1)
                        : "" + (cursor + 1)));
        // The best-record getters take the 1-based course number, the same numbering recordPlayer
        // and recordTime receive through session.course.
        font.drawString(g, 22, 86, "" + session.getBestPlayer((byte) (cursor + 1)));
        // Same tick format as the result table: 25 ticks per second, 1500 per minute, and the
        // ticks within a second shown times 4.
        int frames = (int) session.getBestTime((byte) (cursor + 1)) % 25;
        int secs = (int) (session.getBestTime((byte) (cursor + 1)) / 25L) % 60;
        int mins = (int) (session.getBestTime((byte) (cursor + 1)) / 1500L);
        font.drawString(g, 61, 86,
                ((mins < 10)
                        ? "0" + mins
                        : "" + mins)
                        + ":"
                        + ((secs < 10)
                                ? "0" + secs
                                : "" + secs)
                        + ":"
                        + ((frames * 4 < 10)
                                ? "0" + frames * 4
                                : "" + frames * 4));
    }

    /**
     * Shows the player's own time, from slot 0, on the course just raced. The labels match the
     * try-again and exit keys of mode 8.
     */
    private void paintGameOver(ImageRenderer g) {
        titleFont.drawString(g,
                (128 - titleFont.stringWidth("RESULT")) / 2, 3, "RESULT");
        titleFont.drawString(g, 3,
                127 - titleFont.getLineHeight(), "TRY AGAIN");
        titleFont.drawString(g,
                125 - titleFont.stringWidth("EXIT"),
                127 - titleFont.getLineHeight(), "EXIT");
        g.setColorValue(16756992);
        g.fillRect(14, 22, 100, 80);
        g.setColorValue(11927552);
        g.fillRect(15, 23, 98, 78);
        g.drawClipped(24, 47, 30, 34, 23, getTrackOffsetX(),
                getTrackOffsetY());
        font.drawString(g, 22, 73, getTrackName());
        font.drawString(g,
                (128 - font.stringWidth("COURSE " + ((cursor + 1 < 10)
                        ? "0" + (cursor + 1)
                        : "" + (cursor + 1))))
                        / 2,
                60,
                "COURSE " + ((cursor + 1 < 10)
                        ? "0" + (cursor + 1)
                        : "" + (cursor + 1)));
        font.drawString(g, 22, 86, "" + session.playerName);
        int frames = (int) session.getElapsedTime((byte) 0) % 25;
        int secs = (int) (session.getElapsedTime((byte) 0) / 25L) % 60;
        int mins = (int) (session.getElapsedTime((byte) 0) / 1500L);
        font.drawString(g, 61, 86,
                ((mins < 10)
                        ? "0" + mins
                        : "" + mins)
                        + ":"
                        + ((secs < 10)
                                ? "0" + secs
                                : "" + secs)
                        + ":"
                        + ((frames * 4 < 10)
                                ? "0" + frames * 4
                                : "" + frames * 4));
        // The banner depends on newRecord, which the key handler clears whichever way the player
        // leaves this screen.
        if (session.newRecord) {
            font.drawString(g,
                    (128 - font.stringWidth("YOU HAVE A NEW RECORD!")) / 2,
                    106, "YOU HAVE A NEW RECORD!");
        }
    }
}
