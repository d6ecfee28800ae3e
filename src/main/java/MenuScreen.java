/*
 * Runs every menu scene of the game from one class: ScreenManager builds a new instance for scene
 * indices 0 to 6 and 8 to 10 (unless its lock is 2) and then calls initMenu, which builds the font
 * and fills items for the scene index it reads back from the manager. After that, update advances
 * timers, render draws the scene, and onKeyPressed hands keys to a per-scene handler that moves
 * selected, edits labels or asks the manager for another scene. The active scene is never stored
 * here; each method asks screenManager.getSceneIndex() again. The lock value shared through the
 * manager decides whether the main menu offers RESUME GAME and whether scene 19 is rebuilt or
 * reused.
 */
import javax.microedition.lcdui.Canvas;

/**<PRE>
 * Description: Menu screens: sound prompt, splash, title, settings, pause,
 * instructions, about and name input.
 * </PRE>
 */
public final class MenuScreen implements GameScreen {


    private ScreenManager screenManager;
    private GameState store;
    private BitmapFont font;
    /**
     * Frame counter: counts past 50 on the splash, then cycles 0 to 24 for the blinking prompt;
     * each new instance starts at 0.
     */
    private int tick = 0;
    /**
     * Lines shown by the current scene: menu entries, settings labels that also hold the pending
     * values, wrapped text, or the name label alone.
     */
    private String[] items;
    /**
     * Index into items for menus, first visible row for scrolling text, or the name position 0 to
     * 2; a new instance starts at 0.
     */
    private int selected;
    /**
     * Last pressed key, or -9999 after a release. It starts at 0, but holdTimer also starts at 0,
     * so nothing is replayed before the first press.
     */
    private int pendingKey;
    /**
     * Updates left before pendingKey is replayed; each press sets it to 5.
     */
    private int holdTimer;
    // scrollable list panel
    private int listWidth = 128, listHeight = 42, listX = (128 - listWidth) / 2, listY = 128 - listHeight, visibleRows;
    /** player name input */
    private int nameChars[] = new int[3];
    
    
    /** @param engine   the screen manager
     * @param store    the game settings
     * */
    public MenuScreen(ScreenManager engine, GameState store) {
        screenManager = engine;
        this.store = store;
        
    }

    /** Initialize the menu
     */
    public final void initMenu() {
    	// Glyph images start at image id 4 in the renderer; widths and glyph order come from
    	// GameState, and every glyph is 8 pixels high.
    	font = new BitmapFont((short) 4, GameState.symbolWidths, (byte) 8 , GameState.symbolChars );
        // Each character advances by its width minus 1, so neighbouring glyphs overlap by one
        // pixel.
        font.setSpacing(1);
        // Puts the panel one line above the 42-pixel block at the bottom: 128 - 42 - 8 = 78.
        listY = 128 - listHeight - font.getLineHeight();
        // Rows of 8-pixel text plus a 1-pixel gap that fit in the panel: 42 / 9 = 4.
        visibleRows = listHeight / (font.getLineHeight() + 1);

        // ScreenManager.setScreen calls this right after switching, so the index read here is the
        // new scene.
        switch (screenManager.getSceneIndex()) {

            case 2: // press any key
                // Menu music begins on the press-any-key screen, after the sound prompt and
                // splash.
                GameSound.playSound(0, true);
                break;

            case 3: // main menu
                // Lock 1 is set by BACK TO TITLE in the pause menu, so only then does the list
                // lead with RESUME GAME, shifting every other entry by one.
                if (screenManager.getLock() == 1) {
                    items = new String[]{"RESUME GAME", "NEW GAME", "BEST TIME", "SETTINGS", "INPUT NAME", "INSTRUCTIONS", "ABOUT"};
                } else {
                    items = new String[]{"NEW GAME", "BEST TIME", "SETTINGS", "INPUT NAME", "INSTRUCTIONS", "ABOUT"};
                }
                break;

            // Scene 4 falls through to 5: both build the same three labels from the current
            // settings.
            case 4: // settings
                
            case 5: // settings from the pause menu
                items = new String[3];
                
                items[0] = "SOUND";
                if(GameSound.isSfxEnabled()){
                    items[0] += " ON";
                }else{
                    items[0] += " OFF";
                }
                
                items[1] = "QUALITY";
                // Quality 2 shows HIGH, 1 shows NORMAL, and any other value shows LOW.
                if(store.quality == 2 ){
                    items[1] += " HIGH";
                }                    
                else if(store.quality == 1){
                    items[1] += " NORMAL";
                }else{
                    items[1] += " LOW";
                }

                items[2] = "VIBRATION";
                if(GameSound.isVibraEnabled()){
                    items[2] += " ON";
                }else{
                    items[2] += " OFF";
                }
                break;

            case 6: // pause menu
                items = new String[]{"RESUME GAME", "SETTINGS", "BACK TO TITLE"};
                break;

            case 8: // instructions
                // Each '\n' forces a break and turns into a trailing space; longer paragraphs wrap
                // at 128 - 15 = 113 pixels, clear of the scroll arrows drawn 10 pixels from the
                // right edge.
                items = font.wrapText("INSTRUCTIONS:\nSELECT GAME MODE AND FINISH ALL THE LAPS TO OBTAIN POINTS AND REPUTABLE RANKS.\nIN SELECTING THE MOTORBIKE, LOOK FOR A HIGHER RANK IN BIKE CONTROL FOR BETTER PERFORMANCE ON TRACTION ESPECIALLY ON THE UNEVEN SLOPES.\nIN THE RACING SCREEN, THE BOTTOM RIGHT FRACTION REFERS TO THE SPEED IN KM/HR WHILE THE BOTTOM LEFT FRACTION REFERS TO THE UTILIZATION LEVEL OF NITROGLYCERIN (NITRO).\nTURN ON THE NITRO ACCELERATION TO EXPERIENCE SPEEDY EXTREMES! WHEN THE METER REACHES A FULL LEVEL, IT'S AN INDICATION THAT THE NITROGLYCERIN IS RUNNING EMPTY AND YOUR BIKE WILL BE STOPPED.\nHIDDEN BIKES AND TRACKS WILL BE UNLOCKED ONCE YOU HAVE COMPLETED THE CHAMPIONSHIP MODE.\nTHE WINNER GETS 100 POINTS; THE FIRST RUNNER-UP GETS 50 POINTS AND THE SECOND RUNNER-UP GETS 20 POINTS.\n\nKEY CONTROL:\n5/FIRE: ACCELERATE. PRESS 5 AGAIN TO CANCEL ACCELERATION\n0: NITRO ACCELERATION. PRESS 0 AGAIN TO CANCEL NITRO ACCELERATION\n2/UP: SHIFT TO LEFT TRACK\n8/DOWN: SHIFT TO RIGHT TRACK\n4/LEFT: ADJUST THE ANGLE OF THE FLYING BIKE IN AN ANTI-CLOCKWISE MANNER\n6/RIGHT: ADJUST THE ANGLE OF THE FLYING BIKE IN A CLOCKWISE MANNER\nLEFT SOFT KEY: BACK TO TITLE\nRIGHT SOFT KEY : PAUSE MENU".toCharArray(), listWidth - 15); //page..
                break;

            case 9: // about
                // Wrapped the same way as the instructions, so drawAbout can share the scroll
                // panel.
                items = font.wrapText("ACMEGAMES\nEXTREME MOTORBIKE\nV.1.0.0\n\nPROBRAM BY ACMEGAMES.\n(C) ACMEGAMES 2005.\nALL RIGHTS RESERVED.".toCharArray(), listWidth - 15);
                break;

            case 10: // name input

                // Only the label is kept in items; the three letters live in nameChars as indices
                // into the 27 symbols, 26 letters and a space.
                items = new String[]{"YOUR NAME",};
                //initialize name as last player name    
                if (store.playerName != null) {
                    // A stored name needs at least three characters here; with no stored name all
                    // positions stay 0, which shows AAA.
                    for (int q = 0; q < 3; q++) {
                        nameChars[q] = "ABCDEFGHIJKLMNOPQRSTUVWXYZ ".indexOf(store.playerName.charAt(q));
                    }

                }
                break;

        }
    }

	public final void stopPlayback()
	{
		// ScreenManager.setScreen calls this on the outgoing scene before replacing it, so the
		// viewport's images are cleared on every switch away from a menu scene.
		this.screenManager.getViewport().clearImages();
	}

    
    public final void pause() {
        GameSound.stopAll();
    }

    /** Plays the menu music unless one of the pause screens is shown.
     */
    public final void resume() {

        // Scenes 5 and 6 belong to a paused race, so no menu music is started over them.
        if (screenManager.getSceneIndex() != 6 && screenManager.getSceneIndex() != 5) {
            GameSound.playSound(0, true);
        }

    }
    /** The updates function */
    public final void update() {

        switch (screenManager.getSceneIndex()) {


            case 1: // splash
                // The splash lasts until tick reaches 51; keys do nothing meanwhile because
                // onKeyPressed ignores scene 1.
                tick++;
                if (tick > 50) {
                    screenManager.setScreen((byte) 2);
                }
                break;


            case 2: // press any key, blinking text
                tick++;
                // tick cycles 0 to 24; drawPressAnyKey shows the text while tick is at most 16, so
                // it is on for 17 updates and off for 8.
                tick %= 25;
                break;

            case 8: // instructions
            case 9: // about
                // repeat a held key
                if (pendingKey != -9999) {
                    if (holdTimer > 0) {
                        holdTimer--;
                        // Replaying the key through onKeyPressed resets holdTimer to 5, so a held key
                        // repeats every five updates.
                        if (holdTimer == 0) {
                            onKeyPressed(pendingKey);
                        }
                    }
                }
                break;
        }
    }
    /** Draws the data*/
    public final void render(ImageRenderer img) {
        // Scene 7 is not listed because ScreenManager builds a RaceMenuScreen for it.
        switch (screenManager.getSceneIndex()) {

            case 0:
                drawSoundPrompt(img);
                break;

            case 1:
                drawSplash(img);
                break;

            case 2:
                drawPressAnyKey(img);
                break;

            case 3:
                drawMainMenu(img);
                break;

            case 4:
            case 5:
                drawSettingsMenu(img);
                break;

            case 6:
                drawPauseMenu(img);
                break;

            case 8:
                drawInstructions(img);
                break;

            case 9:
                drawAbout(img);
                break;

            case 10:
                drawNameInput(img);
                break;

        }
    }
    /** Prompt sound*/
    private void drawSoundPrompt(ImageRenderer img) {
        img.setColorValue(0);
        // Covers the whole 128 by 128 screen; every layout in this class assumes that size.
        img.fillRect(0, 0, 128, 128);
        // Centred vertically: (128 - 8) >> 1 = 60.
        font.drawAlignedString(img, 64, (128 - font.getLineHeight()) >> 1, "ENABLE SOUND?", (byte) 1);
        // The left label YES pairs with key -6 and the right label NO with key -7 in
        // handleTitleKey.
        drawSoftKeys(img, "YES", "NO");
    }
    
    /** Draw splash*/
    private void drawSplash(ImageRenderer img) {
        img.setColor(255, 255, 255);
        img.fillRect(0, 0, 128, 128);
        // Centres image 0: for an image 100 pixels wide, x is (128 - 100) >> 1 = 14.
        img.drawImage(0, (128 - img.getImageWidth(0)) >> 1, (128 - img.getImageHeight(0)) >> 1);

    }
    
    /** Draw "Press any button"*/
    private void drawPressAnyKey(ImageRenderer img) {
        // Image 1 fills the back, as on the main menu, the settings opened from it, the text
        // panels and name input.
        img.drawImage(1, 0, 0);
        if (tick <= 16) {
            font.drawAlignedString(img, 64, 64, "PRESS ANY KEY", (byte) 1);
        }
    }
    
    /** draw main menu*/
    private void drawMainMenu(ImageRenderer img) {
        img.drawImage(1, 0, 0);
        // Only the selected entry is shown, centred on x 64.
        font.drawAlignedString(img, 64, 64, items[selected], (byte) 1);
        // up and down arrows
        if(selected != 0)
            img.drawClipped(27, 60, 54, 7, 7, 0, -19);
        // The down arrow is the 7 by 7 cell at (7, 19) of image 27, shown by shifting the image
        // under a 7 by 7 clip, and hides on the last entry; the up arrow above uses the cell at
        // (0, 19) and hides on the first.
        if(selected != (items.length-1 ))
            img.drawClipped(27, 60, 74, 7, 7, -7, -19);
        // SELECT pairs with -6 and EXIT with -7, which stops the manager.
        drawSoftKeys(img, "SELECT", "EXIT");
    }
    
    /**
     * draw the settings menu
     * @param img
     */
    private void drawSettingsMenu(ImageRenderer img) {
        // Scene 4 comes from the main menu and redraws its background; scene 5 comes from the
        // pause menu and draws only the black band.
        if (screenManager.getSceneIndex() == 4) {
            img.drawImage(1, 0, 0);
        }

        img.setColorValue(0);
        // Black band from y 85 to 126 that holds the entry at y 96 and the arrows at 86 and 106.
        img.fillRect(0, 85, 128, 42);

        font.drawAlignedString(img, 64, 96, items[selected], (byte) 1);
        if(selected != 0)
            img.drawClipped(27, 60, 86, 7, 7, 0, -19);
        if(selected !=(items.length-1))
            img.drawClipped(27, 60, 106, 7, 7, -7, -19);
        // SELECT (-6) cycles the shown value; CONFIRM (-7) applies all three and leaves.
        drawSoftKeys(img, "SELECT", "CONFIRM");
    }
    
	/**
	 * draw the pause menu
	 * @param img
	 */
	private void drawPauseMenu(ImageRenderer img)
	{
		img.setColorValue(0);
		img.fillRect(0, 85, 128, 42);

		font.drawAlignedString(img, 64, 42, "PAUSED", (byte) 1);
		font.drawAlignedString(img, 64, 96, items[selected], (byte) 1);
           
                if(selected != 0)
                img.drawClipped(27, 60, 86, 7, 7, 0, -19);
                if(selected !=(items.length-1))
                img.drawClipped(27, 60, 106, 7, 7, -7, -19);
		// Only a left label, since handlePauseKey has no case for -7.
		drawSoftKeys(img,"SELECT",null);
	}
    
    /**draw the instructions
     * 
     * 
     * @param img
     */
    private void drawInstructions(ImageRenderer img) {
        img.drawImage(1, 0, 0);
        // Frame, text rows and arrows all use the panel at (0, 78), 128 by 42, set in initMenu.
        drawFrame(img, listX, listY, listWidth, listHeight);
        drawScrollList(img, listX, listY, listWidth, listHeight);      
        drawSoftKeys(img, null, "BACK");
    }
    
    /**draw the about
     * 
     * 
     * @param img
     */
    private void drawAbout(ImageRenderer img) {
        // The about text is wrapped the same way in initMenu, so the whole instructions layout
        // fits it.
        drawInstructions(img);
    }
    
    /**draw name input
     * 
     * 
     * @param img
     */
    private void drawNameInput(ImageRenderer img) {
        img.drawImage(1, 0, 0);
        drawFrame(img, listX, listY, listWidth, listHeight);

        // Row 0 sits at y 78 + 4 = 82; each later row is 8 + 1 pixels lower.
        font.drawString(img, listX + 4, (listY + 4 + 0 * (font.getLineHeight() + 1)), items[0]);
        //ascii names table
        final String ascii = "ABCDEFGHIJKLMNOPQRSTUVWXYZ ";
        final int stepx = 10;
        // Middle letter centred on x 64, so the three letters sit at 54, 64 and 74.
        final int startx = listX + (listWidth >> 1) - stepx;

        for (int q = 0; q < 3; q++) {
            // Row 1, at y 91, shows one letter per position, each looked up from nameChars.
            font.drawAlignedString(img, startx + q * stepx, (listY + 4 + 1 * (font.getLineHeight() + 1)), "" + ascii.charAt(nameChars[q]), (byte) 1);
        }
        // Row 2, at y 100, puts a dash under the letter being edited.
        font.drawAlignedString(img, startx + selected * stepx, (listY + 4 + 2 * (font.getLineHeight() + 1)), "-", (byte) 1);

        drawSoftKeys(img, "CONFIRM", null);
    }
    /**mechanism to scroll through a textbox
     * 
     * 
     * @param img
     * @param x
     * @param y
     * @param w
     * @param h
     */
    private void drawScrollList(ImageRenderer img, int x, int y, int w, int h) {
        // draw the items that are current visible
        for (int i = selected; i < selected + visibleRows && i < items.length; i++) {
            // Rows are drawn from the first visible line down; with 4 rows and selected 3, items 3
            // to 6 appear at y offsets 4, 13, 22 and 31.
            font.drawString(img, x + 4, (y + 4 + (i - selected) * (font.getLineHeight() + 1)), items[i]);
        }

        // draw the arrows if appropriate       
        if (selected != 0)
        img.drawClipped(27, x + w - 10, y + 4, 7, 7, 0, -19);
        // handleScrollKey stops selected at items.length - visibleRows, so the down arrow goes
        // away on the last page.
        if (selected != items.length - visibleRows)
        img.drawClipped(27, x + w - 10, y + h - 10, 7, 7, -7, -19);
    }

    /**draw a text frame
     * 
     * 
     * @param img
     * @param x
     * @param y
     * @param w
     * @param h
     */
    private void drawFrame(ImageRenderer img, int x, int y, int w, int h) {
        // Three nested fills, each one pixel further in, leave two 1-pixel border rings around a
        // white inside.
        img.setColor(0x8D, 0xC4, 0xD8);
        img.fillRect(x, y, w, h);
        img.setColor(0xBB, 0xF2, 0xD5);
        img.fillRect(x + 1, y + 1, w - 2, h - 2);
        img.setColor(255, 255, 255);
        img.fillRect(x + 2, y + 2, w - 4, h - 4);
    }
    
    /** Draws the soft key labels in the bottom corners.
     * 
     * 
     * @param img
     * @param btn1_msg left label, or null
     * @param btn2_msg right label, or null
     */
    private void drawSoftKeys(ImageRenderer img, String btn1_msg, String btn2_msg) {
        if (btn1_msg != null) {
            // Left label at x 2, right label right-aligned to x 126, both at y 128 - 8 - 1 = 119.
            font.drawString(img, 2, (128 - font.getLineHeight() - 1), btn1_msg);
        }
        if (btn2_msg != null) {
            font.drawAlignedString(img, 126, (128 - font.getLineHeight() - 1), btn2_msg, (byte) 2);
        }
    }
    
    /** clear a pending key press
     * 
     * 
     * @param key
     */
    public final void onKeyReleased(int key) {
        // Stops key repeat, since update tests for exactly this value.
        pendingKey = -9999;
    }

    public final void onKeyPressed(int keyCode) {
        // Every press arms repeat, but only update's cases 8 and 9 replay it.
        pendingKey = keyCode;
        holdTimer = 5;

        switch (screenManager.getSceneIndex()) {

            case 0:
                handleTitleKey(keyCode);
                break;

            case 1:
                // The splash ignores keys and leaves on its own timer in update.
                break;

            // Any key leaves the press-any-key screen for the main menu.
            case 2:
                // after splash, go to menu
                screenManager.setScreen((byte) 3);
                break;

            case 3:
                handleMainKey(keyCode);
                break;

            case 4:
            case 5:
                handleSettingsKey(keyCode);
                break;

            case 6:
                handlePauseKey(keyCode);
                break;

            case 8:
            case 9:
                handleScrollKey(keyCode);
                break;

            case 10:
                handleNameKey(keyCode);
                break;

        }
    }
    
    /**handles title keys
     * 
     * 
     * @param code
     */
    private void handleTitleKey(int code) {
    	
        switch (code) {

            // Key -7, under the NO label, turns sound effects off; both answers go on to the
            // splash.
            case -7:
                GameSound.setSfxEnabled(false);
                screenManager.setScreen((byte) 1);
                break;

            case -6:
                GameSound.setSfxEnabled(true);
                screenManager.setScreen((byte) 1);
                break;

        }
    }
    
    /**handles the keys contained in the main menu
     * 
     * 
     * @param keyCode
     */
    private void handleMainKey(int keyCode) {
        switch (keyCode) {

            case -6:
            case -5:
            case Canvas.KEY_NUM5:
                // Entries are matched by text, not index, because RESUME GAME shifts the list when
                // lock is 1.
                String item = items[selected];

                if (item.equals("RESUME GAME")) {
                    // Lock 2 makes setScreen skip building a scene for 19 and call initMenu on the
                    // one already stored there.
                    screenManager.setLock((byte) 2);
                    GameSound.stopAll();
                    screenManager.setScreen((byte) 19);
                    // This break leaves the whole switch, so no later entry is tested.
                    break;
                }

                if (item.equals("NEW GAME")) {
                    // Lock 0 makes later switches drop the outgoing scene and always build a new
                    // one.
                    screenManager.setLock((byte) 0);
                    GameSound.stopAll();
                    screenManager.setScreen((byte) 11);
                    break;
                }

                if (item.equals("BEST TIME")) {
                    screenManager.setScreen((byte) 7);
                    break;
                }

                if (item.equals("SETTINGS")) {
                    screenManager.setScreen((byte) 4);
                    break;
                }

                if (item.equals("INPUT NAME")) {
                    screenManager.setScreen((byte) 10);
                    break;
                }

                if (item.equals("INSTRUCTIONS")) {
                    screenManager.setScreen((byte) 8);
                    break;
                }

                if (item.equals("ABOUT")) {
                    screenManager.setScreen((byte) 9);
                    break;
                }
                break;

            case -1:
            case Canvas.KEY_NUM2:
                if (selected > 0) {
                    selected--;
                }
                break;

            case -2:
            case Canvas.KEY_NUM8:
                if (selected < items.length - 1) {
                    selected++;
                }
                break;

            case -7:
                // Right soft key, under EXIT, hands over to the manager's stop.
                screenManager.stop();
                break;
        }
    }
    
    /**handles the keys connected to the settings menu
     * 
     * 
     * @param keyCode
     */
    private void handleSettingsKey(int keyCode) {
        switch (keyCode) {

            case -6:
            case -5:
            case Canvas.KEY_NUM5:
                // Only the label changes here; GameSound and store are updated when -7 confirms.
                if (selected == 0) {
                    String item = items[0];
                    if(item.endsWith(" OFF"))
                    {
                        items[0] = "SOUND ON";
                    }else{
                        items[0] = "SOUND OFF";
                    }
                }
                if(selected == 1){
                    String item = items[1];
                    // Cycles HIGH, NORMAL, LOW and back to HIGH; NORMAL is matched without a
                    // leading space.
                    if(item.endsWith(" HIGH"))
                    {
                        items[1] = "QUALITY NORMAL";
                    }else if(item.endsWith("NORMAL")){
                        items[1] = "QUALITY LOW";
                    }else{
                       items[1] = "QUALITY HIGH";
                    }

                }
               
                if(selected == 2){
                    String item = items[2];
                    if(item.endsWith(" OFF"))
                    {
                        items[2] = "VIBRATION ON";
                        // Switching vibration on vibrates once at once, before the setting itself
                        // is applied on confirm.
                        GameSound.vibrate();
                    }else{
                        items[2] = "VIBRATION OFF";
                    }
                   
                }
                
                break;

            case -7:
                // Sound state from before confirm; it is read again below to decide whether to
                // start the menu music.
                boolean on = GameSound.isSfxEnabled();
                
                // if we were previously muted, and user toggled ON, unmute
                if (!on && items[0].endsWith(" ON")) 
                    GameSound.setSfxEnabled(true);
                else if (on && items[0].endsWith(" OFF"))
                    GameSound.setSfxEnabled(false);
                
                byte qual = store.quality;
                    
                // Only a changed quality is written and saved; confirming the same value saves
                // nothing.
                if(qual != 2  && items[1].endsWith(" HIGH"))
                    {
                        store.quality = 2;   
                        store.saveQuality(store.quality);
                    }
                else if(qual != 1   && items[1].endsWith("NORMAL"))
					{
                        store.quality = 1;
                        store.saveQuality(store.quality);
                    }
					else if(qual != 0   && items[1].endsWith(" LOW"))
					{
                        store.quality = 0;
                        store.saveQuality(store.quality);
                    }
                
                boolean vibraOn = GameSound.isVibraEnabled();
                
                if (!vibraOn && items[2].endsWith(" ON")) 
                    GameSound.setVibraEnabled(true);
                else if (vibraOn && items[2].endsWith(" OFF"))
                    GameSound.setVibraEnabled(false);               
                
                switch(screenManager.getSceneIndex()){
                    
                    case 4:
                        // Uses the state from before confirm, so music starts only when sound went
                        // from off to on.
                        if (!on && items[0].endsWith(" ON")) {
                            GameSound.playSound(0, true);
                        }
                        screenManager.setScreen((byte) 3);
                        break;
                        
                    case 5:
                        // Settings opened from the pause menu return there instead of to the main
                        // menu.
                        screenManager.setScreen((byte) 6);
                        break;                   
                }                      
                break;


            case -1:
            case Canvas.KEY_NUM2:
                if (selected > 0) {
                    selected--;
                }
                break;

            case -2:
            case Canvas.KEY_NUM8:
                if (selected < items.length - 1) {
                    selected++;
                }
                break;
        }
    }
    
	/**
	 * handle keys for the pause menu
	 * @param keyCode
	 */
	private void handlePauseKey(int keyCode)
	{		
		switch(keyCode)
		{			
			case -6:			
			case -5:			
			case Canvas.KEY_NUM5:
				String item = items[selected];
				// Same resume path as the main menu: lock 2, silence, then scene 19 reused.
				if(item.equals("RESUME GAME"))
				{
					screenManager.setLock((byte) 2);
					GameSound.stopAll();
					screenManager.setScreen((byte) 19);		
					break;
				}
				if(item.equals("SETTINGS"))
				{
					// No break: the BACK TO TITLE test below simply fails for this entry.
					screenManager.setScreen((byte) 5);
				}				
				if (item.equals("BACK TO TITLE"))
				{
					// Lock 1 keeps the outgoing scene stored when switching and makes the main
					// menu list RESUME GAME.
					screenManager.setLock((byte) 1);
					GameSound.playSound(0, true);
					screenManager.setScreen((byte) 3);
				}		
				break;
				
			case -1:
			case Canvas.KEY_NUM2:
				if(selected>0)
					selected--; 
				break;
				
			case -2:				
			case Canvas.KEY_NUM8:
				if(selected < items.length-1)
					selected++;
				break;
		}
	}
    
    /**handle keys to display the instructions and other already read text
     * 
     * 
     * @param key
     */
    private void handleScrollKey(int key) {
        switch (key) {

            case -1:
            case Canvas.KEY_NUM2:
                if (selected > 0) {
                    selected--;
                }
                break;

            case -2:
            case Canvas.KEY_NUM8:
                // Stops once the last page is shown: with 20 lines and 4 rows, selected goes no
                // higher than 16.
                if (selected < items.length - visibleRows) {
                    selected++;
                }
                break;

            case -7:
                // BACK on the right soft key returns both text screens to the main menu.
                screenManager.setScreen((byte) 3);
                break;
        }
    }

    private void handleNameKey(int key) {

        switch (key) {
            case -1:   
            case Canvas.KEY_NUM2: 
                // Steps back through the 27 symbols with wrap-around; adding the length before %
                // keeps the result non-negative, so 0 (A) becomes 26 (space).
                nameChars[selected] = (nameChars[selected] - 1 + "ABCDEFGHIJKLMNOPQRSTUVWXYZ ".length()) % "ABCDEFGHIJKLMNOPQRSTUVWXYZ ".length();
                break;

            case -2: 
            case Canvas.KEY_NUM8:
                // Steps forward with wrap-around, so 26 (space) becomes 0 (A).
                nameChars[selected] = (nameChars[selected] + 1) % "ABCDEFGHIJKLMNOPQRSTUVWXYZ ".length();
                break;

            case -3:  
            case Canvas.KEY_NUM4: 
                if (selected > 0) {
                    selected--;
                }
                break;
            case -4:   
            case Canvas.KEY_NUM6: 
                // The cursor stays within the three name positions.
                if (selected < nameChars.length - 1) {
                    selected++;
                }
                break;

            case -6:
            case -5:
            case Canvas.KEY_NUM5:
                // rebuild name string from chars & save it
                String name = "";
                // Builds the three-character name; a space at any position is kept as a space.
                for (int q = 0; q < 3; q++) {
                    name += "ABCDEFGHIJKLMNOPQRSTUVWXYZ ".charAt(nameChars[q]);
                }
                store.playerName = name;
                store.savePlayerName();

                GameSound.stopAll();
                // Music is stopped and started again on the way back to the main menu.
                GameSound.playSound(0, true);

                screenManager.setScreen((byte) 3);
                break;
        }
    }
}
