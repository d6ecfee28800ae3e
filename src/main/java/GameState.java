/**
 * Holds the font tables, per-slot play values and the persisted settings and records, each loaded
 * from storage or seeded with defaults on construction.
 */
public final class GameState {
    public final static char[] timeChars
            = ":0123456789".toCharArray();
    /**
     * One pixel width per character of timeChars, in the same order, so both arrays must stay the
     * same length.
     */
    public final static byte[] timeWidths
            = {3, 6, 4, 6, 6, 6, 6, 6, 6, 6, 6};
    public final static char[] digitChars
            = "0123456789".toCharArray();
    /**
     * Widths pair by index with digitChars; the narrow 2 belongs to the digit 1.
     */
    public final static byte[] digitWidths
            = {4, 2, 4, 4, 4, 4, 4, 4, 4, 4};
    public final static char[] alphaChars
            = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 ".toCharArray();
    /**
     * Widths pair by index with alphaChars, 37 entries including the trailing space.
     */
    public final static byte[] alphaWidths
            = {5, 5, 5, 5, 5, 5, 5, 5, 3, 5,
            5, 5, 7, 6, 5, 5, 5, 5, 5, 5,
            5, 5, 7, 5, 5, 5, 5, 3, 5, 5,
            5, 5, 5, 5, 5, 5, 3};
 
    public final static char[] symbolChars
            = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789=;:'\"?/!@>%+`()-,.[] ".toCharArray();
    /**
     * Widths pair by index with symbolChars; the constructor hands both to the shared font, so
     * adding a character needs a width here too.
     */
    public final static byte[] symbolWidths
            = {6, 6, 6, 6, 6, 6, 6, 6,
            4, 6, 6, 6, 8, 6, 6, 6, 6, 6,
            6, 6, 6, 6, 8, 6, 6, 6, 6, 5,
            6, 6, 6, 6, 6, 6, 6, 6, 5, 4,
            4, 4, 6, 6, 8, 4, 7, 6, 7, 6,
            6, 5, 5, 6, 4, 4, 5, 5, 4, };
    public BitmapFont font;

    private byte selected;
    private byte level;
    private byte[] flags = new byte[4];
    public String playerName;       
    private int[] ranks = new int[4];
    
    
    private String[] lines;
    private byte[] stocks = new byte[4];
    private byte[] reserves = new byte[4];
    private int[] counts = new int[4];
    private long[] elapsedTimes = new long[4];
    private int[] sums = new int[4];
    private int[] limits = new int[4];
    private int[] speeds = new int[4];
    private long[]  bestTimes = new long[12];
    private String[]  bestPlayers = new String[12];
  
    public boolean newRecord;

    public byte mode;
    
    private byte[] secret = new byte[3];
    private int stage = 0;
    public byte quality;
    
    /**
     * Loading order only matters in that each loader creates its own store on first run.
     */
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
     * Puts all four slots back to stock 4, reserve 4, zero count and zero time; sums, limits and
     * speeds keep their values.
     */
    public final void resetSlots() {
        for (int i = 0; i < 4; i++) {
            this.stocks[i] = 4;
            this.reserves[i] = 4;
            this.counts[i] = 0;
            this.elapsedTimes[i] = 0;
        }
    }

    /**
     * Draws a bordered box sized to the wrapped text: with line height h and n lines the box is (h
     * + 1) * (n + 1) pixels tall, e.g. h = 8 and n = 2 gives 27.
     */
    public final void drawMessageBox(ImageRenderer renderer,
            String description, BitmapFont font,
            int x, int y, int width) {
        font.setSpacing(1);
        // The 8 pixels taken from the width leave 4 pixels of padding on each side, matching the x
        // + 4 text start.
        this.lines = font.wrapText(description.toCharArray(), width - 8);
        // Resets the clip to the full 128 by 128 play area so the box is not cut off by an earlier
        // clip.
        renderer.setClip(0, 0, 128, 128);
        renderer.setColorValue(0xffb100);
        renderer.fillRect(x, y,
                width, (font.getLineHeight() + 1)
                * (this.lines.length + 1));
        renderer.setColorValue(0xb60000);
        renderer.fillRect(x + 1, y + 1,
                width - 2, ((font.getLineHeight() + 1)
                * (this.lines.length + 1)) - 2);

        for (int i = 0; i < this.lines.length; i++) {
            font.drawString(renderer, x + 4,
                    y + 2 + font.getLineHeight() / 2
                    + i * (font.getLineHeight() + 1), this.lines[i]);
        }
    }

    public final byte getSelected() {
        return this.selected;
    }

    public final void setSelected(byte selected) {
        this.selected = selected;
    }

    public final byte getLevel() {
        return this.level;
    }
 
    public final void setLevel(byte level) {
        this.level = level;
    }

    public final byte getFlag(byte index) {
        return this.flags[index];
    }

    public final void setFlag(byte index, byte flag) {
        this.flags[index] = flag;
    }

    public final byte getSecret(byte index) {
        return this.secret[index];
    }

    public final byte getStock(byte index) {
        return this.stocks[index];
    }

    public final void setStock(byte index, byte value) {
        this.stocks[index] = value;
    }

    public final byte getReserve(byte index) {
        return this.reserves[index];
    }

    public final void setReserve(byte index, byte value) {
        this.reserves[index] = value;
    }

    public final int getCount(byte index) {
        return this.counts[index];
    }

    public final void setCount(byte index, int count) {
        this.counts[index] = count;
    }
 
    public final long getElapsedTime(byte index) {
        return this.elapsedTimes[index];
    }

    public final void setElapsedTime(byte index, long millis) {
        this.elapsedTimes[index] = millis;
    }

    public final int getSum(byte index) {
        return this.sums[index];
    }

    public final void setSum(byte index, int value) {
        this.sums[index] = value;
    }
 
    public final int getLimit(byte index) {
        return this.limits[index];
    }

    public final void setLimit(byte index, int limit) {
        this.limits[index] = limit;
    }

    public final int getSpeed(byte index) {
        return this.speeds[index];
    }

    public final void setSpeed(byte index, int value) {
        this.speeds[index] = value;
    }

    public final int getStage() {
        return this.stage;
    }

    public final void setStage(int stage) {
        this.stage = stage;
    }

//best times
    public final void loadBestTimes() {
        if (GameStorage.exists("BestTime")) {
            for (int i = 0; i < 12; i++) {
                // Records are numbered from 1, so slot i reads record i + 1.
                this.bestTimes[i] = Integer.parseInt(new String(GameStorage.readRecord("BestTime", (i + 1))));
            }
        } else {
            GameStorage.create("BestTime");

            // On first run each of the 12 slots is seeded with 3000, so any real time below that
            // becomes a record.
            for (int i = 0; i < 12; i++) {
                GameStorage.addRecord("BestTime",
                        new String("3000").getBytes());
                this.bestTimes[i] = Integer.parseInt(new String(
                        GameStorage.readRecord("BestTime", (i + 1))));
            }
        }
    }

    /**
     * Index is 1-based (1 to 12) and compares the time of slot 0 only; it writes nothing when the
     * time is equal or worse.
     */
    public final boolean recordTime(byte index) {
        if (this.elapsedTimes[0] < this.bestTimes[index - 1]) {
            this.bestTimes[index - 1] = this.elapsedTimes[0];
            this.newRecord = true;
            GameStorage.setRecord("BestTime", index,
                    new String("" + this.bestTimes[index - 1]).getBytes());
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
                        new String("AAA").getBytes());
                this.bestPlayers[i] = new String(
                        GameStorage.readRecord("BestTimePlayer", (i + 1)));
            }
        }
    }

    /**
     * Must run before recordTime for the same index, since recordTime lowers the best time and
     * this same comparison would then fail.
     */
    public final boolean recordPlayer(byte index) {
        if (this.elapsedTimes[0] < this.bestTimes[index - 1]) {
            this.bestPlayers[index - 1] = this.playerName;
            GameStorage.setRecord("BestTimePlayer", index,
                    new String("" + this.bestPlayers[index - 1]).getBytes());
            return true;
        }

        return false;
    }

    //player name
    public final void loadPlayerName() {
        if (GameStorage.exists("PlayerName")) {
            this.playerName = new String(GameStorage.readRecord("PlayerName", 1));
        } else {
            GameStorage.create("PlayerName");

            GameStorage.addRecord("PlayerName",
                    new String("AAA").getBytes());
            this.playerName = new String(GameStorage.readRecord("PlayerName", 1));
        }
    }

    public final boolean savePlayerName() {
        GameStorage.setRecord("PlayerName", 1,
                new String("" + this.playerName).getBytes());
        return true;
    }

    public final long getBestTime(byte index) {
        return this.bestTimes[index - 1];
    }

    public final String getBestPlayer(byte index) {
        return this.bestPlayers[index - 1];
    }

    public final int getRank(byte index) {
        return this.ranks[index];
    }

    public final void setRank(byte index, int rank) {
        this.ranks[index] = rank;
    }

     
    /**
     * Three 1-based records parsed with Byte.parseByte, so each stored value must fit in a byte.
     */
    public final void loadSecret() {
        if (GameStorage.exists("Secret")) {
            for (int i = 0; i < 3; i++) {
                this.secret[i] = Byte.parseByte(new String(
                        GameStorage.readRecord("Secret", (i + 1))));
            }
        } else {
            GameStorage.create("Secret");

            for (int i = 0; i < 3; i++) {
                GameStorage.addRecord("Secret",
                        new String("0").getBytes());
                this.secret[i] = Byte.parseByte(new String(
                        GameStorage.readRecord("Secret", (i + 1))));
            }
        }
    }

    /**
     * Index is 0-based here, unlike the best-time methods, hence the + 1 for the record number.
     */
    public final boolean saveSecret(byte index, byte value) {
        this.secret[index] = value;
        GameStorage.setRecord("Secret", (index + 1),
                new String("" + this.secret[index]).getBytes());
        return true;
    }
  
    public final void loadQuality() {
        if (GameStorage.exists("Quality")) {
            
            this.quality = Byte.parseByte(new String(GameStorage.readRecord("Quality", 1)));
            
        } else {
            GameStorage.create("Quality");
            
            // First run defaults quality to 2.
            GameStorage.addRecord("Quality", new String("2").getBytes());
            this.quality = Byte.parseByte(new String(GameStorage.readRecord("Quality", 1)));
        }
    }
    
    public final boolean saveQuality(byte sound) {
        this.quality = sound;
        GameStorage.setRecord("Quality", 1,
                new String("" + this.quality).getBytes());
        return true;
    }
}
