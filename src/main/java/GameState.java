/**
 * Holds the state shared across a race and between sessions: per-slot race data for four racers,
 * character width tables for bitmap fonts, and settings kept in `GameStorage` record stores. Each
 * load method reads a named store if it exists; otherwise it creates the store, adds default
 * records and reads them back, so the fields always come from storage. The constructor runs every
 * loader, so all stores exist once an instance is built. The save and record methods write a
 * field's value to its matching record, and `drawMessageBox` uses a `BitmapFont` to draw wrapped
 * text inside a framed box.
 */
public final class GameState {
    /**
     * Each width table has one entry per character of the char array before it, in the same order,
     * so the two arrays of a pair must grow together.
     */
    public final static char[] timeChars
            = ":0123456789".toCharArray();
    public final static byte[] timeWidths
            = {3, 6, 4, 6, 6, 6, 6, 6, 6, 6, 6};
    public final static char[] digitChars
            = "0123456789".toCharArray();
    public final static byte[] digitWidths
            = {4, 2, 4, 4, 4, 4, 4, 4, 4, 4};
    public final static char[] alphaChars
            = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 ".toCharArray();
    public final static byte[] alphaWidths
            = {5, 5, 5, 5, 5, 5, 5, 5, 3, 5,
            5, 5, 7, 6, 5, 5, 5, 5, 5, 5,
            5, 5, 7, 5, 5, 5, 5, 3, 5, 5,
            5, 5, 5, 5, 5, 5, 3};
 
    /**
     * Used by the constructor's font: 57 characters with 57 widths.
     */
    public final static char[] symbolChars
            = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789=;:'\"?/!@>%+`()-,.[] ".toCharArray();
    public final static byte[] symbolWidths
            = {6, 6, 6, 6, 6, 6, 6, 6,
            4, 6, 6, 6, 8, 6, 6, 6, 6, 6,
            6, 6, 6, 6, 8, 6, 6, 6, 6, 5,
            6, 6, 6, 6, 6, 6, 6, 6, 5, 4,
            4, 4, 6, 6, 8, 4, 7, 6, 7, 6,
            6, 5, 5, 6, 4, 4, 5, 5, 4, };
    public BitmapFont font;

    private byte difficulty;
    private byte gameType;
    /**
     * The per-racer arrays below are indexed 0 to 3 by slot; slot 0 of `elapsedTimes` is the time
     * compared against best times.
     */
    private byte[] bikes = new byte[4];
    public String playerName;       
    private int[] minSpeeds = new int[4];
    
    
    private String[] lines;
    private byte[] places = new byte[4];
    private byte[] standings = new byte[4];
    private int[] points = new int[4];
    private long[] elapsedTimes = new long[4];
    private int[] positions = new int[4];
    private int[] lanes = new int[4];
    private int[] runnerStates = new int[4];
    /**
     * Twelve best times and their holders, read through 1-based indexes 1 to 12 that also serve as
     * record ids.
     */
    private long[]  bestTimes = new long[12];
    private String[]  bestPlayers = new String[12];
  
    /**
     * Set to true by `recordTime` and not reset anywhere in this class.
     */
    public boolean newRecord;

    public byte course;
    
    /**
     * Three persisted byte values, indexed 0 to 2 and stored as record ids 1 to 3.
     */
    private byte[] secret = new byte[3];
    private int shake = 0;
    public byte quality;
    
    public GameState() {
        this.font = new BitmapFont((short) 4,
                symbolWidths, (byte) 8, symbolChars);
        this.font.setSpacing(1);
        loadPlayerName();
        loadBestTimes();
        loadPlayerNames();
        loadSecret();
        loadQuality();
        
    }
 
    /**
     * Puts all four slots back to place 4, standing 4, zero points and zero time; positions, lanes
     * and runner states keep their values.
     */
    public final void resetSlots() {
        for (int i = 0; i < 4; i++) {
            this.places[i] = 4;
            this.standings[i] = 4;
            this.points[i] = 0;
            this.elapsedTimes[i] = 0;
        }
    }

    public final void drawMessageBox(ImageRenderer renderer,
            String description, BitmapFont font,
            int x, int y, int width) {
        font.setSpacing(1);
        // Wraps to the width minus 8, leaving the 4-pixel left inset used when drawing and the
        // same margin on the right.
        this.lines = font.wrapText(description.toCharArray(), width - 8);
        renderer.setClip(0, 0, 128, 128);
        renderer.setColorValue(0xffb100);
        // The box height allows one step of line height plus 1 for each line, plus one extra step
        // as padding. Example: line height 8 and two lines give 9 times 3, which is 27 pixels.
        renderer.fillRect(x, y,
                width, (font.getLineHeight() + 1)
                * (this.lines.length + 1));
        renderer.setColorValue(0xb60000);
        // The inner fill is inset by 1 pixel on each side, which leaves a 1-pixel frame of the
        // outer colour.
        renderer.fillRect(x + 1, y + 1,
                width - 2, ((font.getLineHeight() + 1)
                * (this.lines.length + 1)) - 2);

        for (int i = 0; i < this.lines.length; i++) {
            // Rows are spaced line height plus 1 apart, starting 2 pixels plus half a line below
            // the top of the box.
            font.drawString(renderer, x + 4,
                    y + 2 + font.getLineHeight() / 2
                    + i * (font.getLineHeight() + 1), this.lines[i]);
        }
    }

    public final byte getDifficulty() {
        return this.difficulty;
    }

    public final void setDifficulty(byte difficulty) {
        this.difficulty = difficulty;
    }

    public final byte getGameType() {
        return this.gameType;
    }
 
    public final void setGameType(byte gameType) {
        this.gameType = gameType;
    }

    public final byte getBike(byte index) {
        return this.bikes[index];
    }

    public final void setBike(byte index, byte bike) {
        this.bikes[index] = bike;
    }

    public final byte getSecret(byte index) {
        return this.secret[index];
    }

    public final byte getPlace(byte index) {
        return this.places[index];
    }

    public final void setPlace(byte index, byte value) {
        this.places[index] = value;
    }

    public final byte getStanding(byte index) {
        return this.standings[index];
    }

    public final void setStanding(byte index, byte value) {
        this.standings[index] = value;
    }

    public final int getPoints(byte index) {
        return this.points[index];
    }

    public final void setPoints(byte index, int points) {
        this.points[index] = points;
    }
 
    public final long getElapsedTime(byte index) {
        return this.elapsedTimes[index];
    }

    public final void setElapsedTime(byte index, long millis) {
        this.elapsedTimes[index] = millis;
    }

    public final int getPosition(byte index) {
        return this.positions[index];
    }

    public final void setPosition(byte index, int value) {
        this.positions[index] = value;
    }
 
    public final int getLane(byte index) {
        return this.lanes[index];
    }

    public final void setLane(byte index, int lane) {
        this.lanes[index] = lane;
    }

    public final int getRunnerState(byte index) {
        return this.runnerStates[index];
    }

    public final void setRunnerState(byte index, int value) {
        this.runnerStates[index] = value;
    }

    public final int getShake() {
        return this.shake;
    }

    public final void setShake(int shake) {
        this.shake = shake;
    }

//best times
    public final void loadBestTimes() {
        if (GameStorage.exists("BestTime")) {
            for (int i = 0; i < 12; i++) {
                // Records hold decimal text, and ids 1 to 12 map to array slots 0 to 11.
                this.bestTimes[i] = Integer.parseInt(new String(GameStorage.readRecord("BestTime", (i + 1))));
            }
        } else {
            GameStorage.create("BestTime");

            // Each default is added and then read back, so the array matches what was stored.
            for (int i = 0; i < 12; i++) {
                GameStorage.addRecord("BestTime",
                        "3000".getBytes());
                this.bestTimes[i] = Integer.parseInt(new String(
                        GameStorage.readRecord("BestTime", (i + 1))));
            }
        }
    }

    public final boolean recordTime(byte index) {
        // `index` is 1 to 12. Only a strictly faster slot-0 time replaces the best, so a tie keeps
        // the old record; the new time is stored as decimal text.
        if (this.elapsedTimes[0] < this.bestTimes[index - 1]) {
            this.bestTimes[index - 1] = this.elapsedTimes[0];
            this.newRecord = true;
            GameStorage.setRecord("BestTime", index,
                    ("" + this.bestTimes[index - 1]).getBytes());
            return true;
        }

        return false;
    }

    
    //best time player names
    public final void loadPlayerNames() {
        if (GameStorage.exists("BestTimePlayer")) {
            for (int i = 0; i < 12; i++) {
                this.bestPlayers[i] = new String(GameStorage.readRecord("BestTimePlayer", (i + 1)));
            }
        } else {
            GameStorage.create("BestTimePlayer");

            for (int i = 0; i < 12; i++) {
                GameStorage.addRecord("BestTimePlayer",
                        "AAA".getBytes());
                this.bestPlayers[i] = new String(
                        GameStorage.readRecord("BestTimePlayer", (i + 1)));
            }
        }
    }

    /**
     * Makes the same comparison as `recordTime`, so it must run first for the same index;
     * `recordTime` overwrites the best time, which would make this check fail.
     */
    public final boolean recordPlayer(byte index) {
        if (this.elapsedTimes[0] < this.bestTimes[index - 1]) {
            this.bestPlayers[index - 1] = this.playerName;
            GameStorage.setRecord("BestTimePlayer", index,
                    ("" + this.bestPlayers[index - 1]).getBytes());
            return true;
        }

        return false;
    }

    //player name
    public final void loadPlayerName() {
        if (GameStorage.exists("PlayerName")) {
            // Only record id 1 is used; the default name is written when the store is created.
            this.playerName = new String(GameStorage.readRecord("PlayerName", 1));
        } else {
            GameStorage.create("PlayerName");

            GameStorage.addRecord("PlayerName",
                    "AAA".getBytes());
            this.playerName = new String(GameStorage.readRecord("PlayerName", 1));
        }
    }

    public final boolean savePlayerName() {
        // Writes the current `playerName` field to record 1, so the caller sets the field first.
        GameStorage.setRecord("PlayerName", 1,
                ("" + this.playerName).getBytes());
        return true;
    }

    public final long getBestTime(byte index) {
        return this.bestTimes[index - 1];
    }

    public final String getBestPlayer(byte index) {
        return this.bestPlayers[index - 1];
    }

    public final int getMinSpeed(byte index) {
        return this.minSpeeds[index];
    }

    public final void setMinSpeed(byte index, int minSpeed) {
        this.minSpeeds[index] = minSpeed;
    }

     
    public final void loadSecret() {
        if (GameStorage.exists("Secret")) {
            for (int i = 0; i < 3; i++) {
                // Each secret record holds decimal text that must parse as a byte.
                this.secret[i] = Byte.parseByte(new String(
                        GameStorage.readRecord("Secret", (i + 1))));
            }
        } else {
            GameStorage.create("Secret");

            for (int i = 0; i < 3; i++) {
                GameStorage.addRecord("Secret",
                        "0".getBytes());
                this.secret[i] = Byte.parseByte(new String(
                        GameStorage.readRecord("Secret", (i + 1))));
            }
        }
    }

    /**
     * `index` is 0-based here, unlike in the best-time methods, and maps to record id `index` + 1;
     * the value is stored as decimal text.
     */
    public final boolean saveSecret(byte index, byte value) {
        this.secret[index] = value;
        GameStorage.setRecord("Secret", (index + 1),
                ("" + this.secret[index]).getBytes());
        return true;
    }
  
    public final void loadQuality() {
        if (GameStorage.exists("Quality")) {
            
            // The single record 1 holds the quality as decimal text; a new store starts at 2.
            this.quality = Byte.parseByte(new String(GameStorage.readRecord("Quality", 1)));
            
        } else {
            GameStorage.create("Quality");
            
            GameStorage.addRecord("Quality", "2".getBytes());
            this.quality = Byte.parseByte(new String(GameStorage.readRecord("Quality", 1)));
        }
    }
    
    public final boolean saveQuality(byte quality) {
        this.quality = quality;
        GameStorage.setRecord("Quality", 1,
                ("" + this.quality).getBytes());
        return true;
    }
}
