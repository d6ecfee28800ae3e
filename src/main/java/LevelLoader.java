/*
 * Builds one stage's level layout from built-in tables and two resource files, and answers depth
 * queries about positions along it. The constructor copies the stage's tile types and widths
 * twice, back to back, into tileTypes and tileSizes. It sums one copy's widths into scrollWidth.
 * It then turns each 5-byte record of the stage's /map.dat entry and of a /bg.dat entry into a
 * sprite plus a copy shifted right by scrollWidth. stackDelta maps a tile type, a position across
 * it and a lane to a step code; computeStackDepths folds those codes into per-position tables that
 * getStackDepth reads, and the draw methods use the camera position to pick which copy of each
 * segment to draw.
 */
import java.io.DataInputStream;

/**
 * The static stage tables pair up index by index: stageNTiles[i] is a tile type and stageNSizes[i]
 * its width. In stage 1, for example, a 300-wide type-0 piece opens the stage, each typed piece
 * such as 0x65 (width 50) is followed by a type-0 piece (width 150), and the stage closes with
 * 0x6C of width 72 and then 28 of type 0. The stage 1 widths add up to 3000.
 */
public final class LevelLoader {
    // === Tile Data: Defines stage layout as arrays of tile types and widths ===

    public byte[] tileTypes = new byte[200];
    /**
     * loadStage fills tileTypes and tileSizes with two consecutive copies of the stage's tables,
     * so with 200 slots a stage table can hold at most 100 entries. Slots past the second copy
     * keep their old values, which are 0 on a fresh instance; initMainSegments relies on that when
     * it sums the whole array.
     */
    public int[] tileSizes = new int[200];

    // Stage 1 tile types
    public static final byte[] stage1Tiles = new byte[]{
            0x00, (byte) 0x65, 0x00, (byte) 0x66, 0x00, (byte) 0x67, 0x00, 0x0B, 0x00, 0x0C,
            0x00, 0x0E, 0x00, (byte) 0x65, 0x00, (byte) 0x66, 0x00, 0x48, 0x00, 0x47,
            0x00, (byte) 0x67, 0x00, 0x0E, 0x00, 0x0D, 0x00, 0x40, 0x00, 0x6C, 0x00};

    // Stage 1 tile widths
    public static final int[] stage1Sizes = new int[]{
            300, 50, 150, 50, 150, 26, 174, 13, 187, 13,
            187, 13, 187, 50, 50, 50, 150, 15, 285, 15,
            285, 26, 74, 13, 187, 13, 87, 15, 85, 72, 28};

    // Stage 2 tile types
    public static final byte[] stage2Tiles = new byte[]{
            0x00, (byte) 0x66, 0x00, (byte) 0x66, 0x00, 0x0D, 0x00, 0x0E, 0x00, 0x19,
            0x00, (byte) 0x65, 0x00, (byte) 0x65, 0x00, (byte) 0x65, 0x00, 0x48, 0x00, 0x47,
            0x00, (byte) 0x66, 0x00, (byte) 0x66, 0x00, (byte) 0x66, 0x00, (byte) 0x67, 0x00, 0x17,
            0x00, 0x1A, 0x00, 0x19, 0x00, 0x6C, 0x00};

    // Stage 2 tile widths
    public static final int[] stage2Sizes = new int[]{
            300, 50, 150, 50, 150, 13, 187, 13, 187, 13,
            187, 50, 100, 50, 100, 50, 150, 15, 285, 15,
            285, 50, 100, 50, 100, 50, 100, 26, 124, 13,
            87, 13, 87, 13, 87, 72, 28};

    // Stage 3 tile types
    public static final byte[] stage3Tiles = new byte[]{
            0x00, 0x0D, 0x00, 0x1A, 0x00, 0x23, 0x00, (byte) 0x66,
            0x00, (byte) 0x67, 0x00, (byte) 0x67, 0x00, 0x47, 0x00, 0x16,
            0x00, 0x19, 0x00, 0x3E, 0x00, 0x3D, 0x00, (byte) 0x66,
            0x00, (byte) 0x65, 0x00, (byte) 0x66, 0x00, 0x21, 0x00, 0x22,
            0x00, 0x40, 0x00, 0x6C, 0x00};

    // Stage 3 tile widths
    public static final int[] stage3Sizes = new int[]{
            300, 13, 137, 13, 137, 14, 186, 50,
            150, 26, 124, 26, 174, 15, 185, 13,
            137, 13, 87, 15, 185, 15, 85, 50,
            150, 50, 50, 50, 150, 14, 86, 14,
            86, 15, 85, 72, 28};

    // Stage 4 tile types
    public static final byte[] stage4Tiles = new byte[]{
            0x00, (byte) 0x65, 0x00, (byte) 0x66, 0x00, (byte) 0x67, 0x00, 0x36,
            0x00, 0x4A, 0x00, 0x3F, 0x00, 0x0F, 0x00, 0x40,
            0x00, (byte) 0x66, 0x00, (byte) 0x68, 0x00, (byte) 0x69, 0x00, 0x0E,
            0x00, 0x0D, 0x00, 0x0E, 0x00, 0x10, 0x00, 0x37,
            0x00, 0x4B, 0x00, (byte) 0x65, 0x00, (byte) 0x65, 0x00, (byte) 0x65,
            0x00, (byte) 0x67, 0x00, 0x42, 0x00, 0x6C, 0x00};

    // Stage 4 tile widths
    public static final int[] stage4Sizes = new int[]{
            300, 50, 150, 50, 150, 26, 174, 15,
            35, 15, 185, 15, 135, 13, 87, 15,
            85, 50, 150, 38, 162, 38, 162, 13,
            87, 13, 87, 13, 137, 13, 87, 15,
            35, 15, 185, 50, 50, 50, 50, 50,
            50, 26, 74, 15, 85, 72, 28};

    // Stage 5 tile types
    public static final byte[] stage5Tiles = new byte[]{
            0x00, 0x19, 0x00, 0x1A, 0x00, 0x17, 0x00, 0x36,
            0x00, 0x4A, 0x00, 0x40, 0x00, 0x22, 0x00, 0x68,
            0x00, 0x68, 0x00, 0x68, 0x00, 0x69, 0x00, 0x49,
            0x00, 0x0E, 0x00, 0x49, 0x00, 0x21, 0x00, 0x40,
            0x00, 0x66, 0x00, 0x66, 0x00, 0x66, 0x00, 0x65,
            0x00, 0x2E, 0x00, 0x29, 0x00, 0x2C, 0x00, 0x2D,
            0x00, 0x6C, 0x00};

    // Stage 5 tile widths
    public static final int[] stage5Sizes = new int[]{
            300, 13, 87, 13, 87, 13, 87, 15,
            35, 15, 85, 15, 35, 14, 186, 38,
            162, 38, 112, 38, 62, 38, 112, 15,
            35, 13, 87, 15, 135, 14, 86, 15,
            85, 50, 50, 50, 50, 50, 50, 50,
            50, 22, 78, 22, 78, 22, 78, 22,
            78, 72, 28};

    // Stage 6 tile types
    public static final byte[] stage6Tiles = new byte[]{
            0x00, 0x65, 0x00, 0x66, 0x00, 0x65, 0x00, 0x67,
            0x00, 0x3D, 0x00, 0x2D, 0x00, 0x2E, 0x00, 0x29, 0x00, 0x2A, 0x00, 0x0E, 0x00, 0x68, 0x00,
            0x69, 0x00, 0x6A, 0x00, 0x4C, 0x00, 0x19, 0x00, 0x36, 0x00, 0x4A, 0x00, 0x20, 0x00,
            0x15, 0x00, 0x38, 0x00, 0x6A, 0x00, 0x67, 0x00, 0x67, 0x00, 0x41, 0x00, 0x6C, 0x00};

    // Stage 6 tile widths
    public static final int[] stage6Sizes = new int[]{
            300, 50, 100, 50, 100, 50, 100, 26, 174,
            15, 85, 22, 78, 22, 78, 22, 78, 22, 78,
            13, 137, 38, 62, 38, 112, 128, 172, 15,
            85, 13, 87, 15, 35, 15, 135, 14, 86,
            13, 135, 15, 35, 128, 72, 26, 74, 26,
            74, 15, 35, 72, 28};

    // Stage 7 tile types
    public static final byte[] stage7Tiles = new byte[]{
            0x00, 0x66, 0x00, 0x6A, 0x00, 0x67, 0x00, 0x21,
            0x00, 0x67, 0x00, 0x41, 0x00, 0x23, 0x00, 0x24, 0x00, 0x34, 0x00, 0x22, 0x00, 0x66,
            0x00, 0x3D, 0x00, 0x47, 0x00, 0x22, 0x00, 0x49, 0x00, 0x21, 0x00, 0x35, 0x00,
            0x49, 0x00, 0x66, 0x00, 0x66, 0x00, 0x21, 0x00, 0x66, 0x00, 0x65, 0x00, 0x69,
            0x00, 0x37, 0x00, 0x1F, 0x00, 0x38, 0x00, 0x20, 0x00, 0x40, 0x00, 0x6C, 0x00};

    // Stage 7 tile widths
    public static final int[] stage7Sizes = new int[]{
            300, 50, 150, 128, 72, 26, 74, 14,
            86, 26, 74, 15, 85, 14, 86, 14, 86, 15, 35, 14, 86, 50,
            150, 15, 35, 15, 135, 14, 36, 15, 85, 14, 136, 15,
            35, 15, 235, 50, 50, 50, 50, 14, 36, 50,
            50, 50, 50, 38, 112, 15, 85, 14, 86, 15,
            85, 14, 86, 15, 35, 72, 28};

    // Stage 8 tile types
    public static final byte[] stage8Tiles = new byte[]{
            0x00, 0x66, 0x00, 0x23, 0x00, 0x24, 0x00, 0x22,
            0x00, 0x20, 0x00, 0x65, 0x00, 0x65, 0x00, 0x65,
            0x00, 0x65, 0x00, 0x66, 0x00, 0x40, 0x00, 0x4A,
            0x00, 0x36, 0x00, 0x4A, 0x00, 0x2B, 0x00, 0x22,
            0x00, 0x66, 0x00, 0x65, 0x00, 0x6B, 0x00, 0x41,
            0x00, 0x2D, 0x00, 0x3E, 0x00, 0x2A, 0x00, 0x40,
            0x00, 0x29, 0x00, 0x42, 0x00, 0x4C, 0x00, 0x41,
            0x00, 0x4B, 0x00, 0x25, 0x00, 0x67, 0x00, 0x69,
            0x00, 0x40, 0x00, 0x6C, 0x00};

    // Stage 8 tile widths
    public static final int[] stage8Sizes = new int[]{
            300, 50, 100, 14, 86, 14, 86, 14,
            86, 14, 86, 50, 25, 50, 25, 50, 25, 50, 25, 50, 100, 15,
            35, 15, 135, 15, 35, 15, 35, 22, 78, 14, 86, 50,
            50, 50, 50, 132, 118, 15, 35, 22, 28, 15, 35, 22,
            28, 15, 35, 22, 28, 15, 35, 15, 135, 15,
            35, 15, 85, 14, 136, 26, 74, 38, 62, 15,
            35, 72, 28};

    // Stage 9 tile types
    public static final byte[] stage9Tiles = new byte[]{
            0x00, 0x66, 0x00, 0x66, 0x00, 0x66, 0x00, 0x66,
            0x00, 0x66, 0x00, 0x69, 0x00, 0x67, 0x00, 0x38, 0x00, 0x4C,
            0x00, 0x0F, 0x00, 0x38, 0x00, 0x4C, 0x00, 0x6A, 0x00, 0x65,
            0x00, 0x3F, 0x00, 0x0C, 0x00, 0x36, 0x00, 0x15, 0x00, 0x20, 0x00, 0x29, 0x00, 0x36,
            0x00, 0x4A, 0x00, 0x2F, 0x00, 0x40, 0x00, 0x4A, 0x00, 0x67, 0x00, 0x67, 0x00, 0x67, 0x00,
            0x3D, 0x00, 0x47, 0x00, 0x67, 0x00, 0x67, 0x00, 0x69, 0x00,
            0x68, 0x00, 0x69, 0x00, 0x68, 0x00, 0x69, 0x00, 0x3D, 0x00,
            0x47, 0x00, 0x6B, 0x00, 0x3E, 0x00, 0x6C, 0x00};

    // Stage 9 tile widths
    public static final int[] stage9Sizes = new int[]{
            300, 50, 25, 50, 25, 50, 25, 50, 25, 50,
            50, 38, 62, 26, 74, 15, 35, 15, 35, 13, 87, 15, 35, 15,
            35, 128, 72, 50, 100, 15, 35, 13, 87, 15, 35, 13,
            37, 14, 36, 22, 78, 15, 35, 15, 35, 22, 78, 15, 35, 15,
            35, 26, 24, 26, 24, 26, 74, 15, 35, 15, 35, 26,
            24, 26, 24, 38, 162, 38, 12, 38, 12, 38, 12, 38, 112,
            15, 35, 15, 35, 132, 68, 15, 35, 72, 28};

    // Stage 10 tile types
    public static final byte[] stage10Tiles = new byte[]{
            0x00, 0x65, 0x00, 0x66, 0x00, 0x67, 0x00, 0x66, 0x00, 0x65,
            0x00, 0x6A, 0x00, 0x41, 0x00, 0x65, 0x00, 0x35, 0x00, 0x66,
            0x00, 0x36, 0x00, 0x67, 0x00, 0x69, 0x00, 0x3E, 0x00, 0x6A,
            0x00, 0x3D, 0x00, 0x6B, 0x00, 0x68, 0x00, 0x69, 0x00, 0x68,
            0x00, 0x69, 0x00, 0x67, 0x00, 0x6C, 0x00};

    // Stage 10 tile widths
    public static final int[] stage10Sizes = new int[]{
            300, 50, 50, 50, 50, 26, 74, 50,
            50, 50, 50, 128, 172, 15, 35, 50,
            100, 15, 35, 50, 100, 15, 35, 26,
            24, 38, 112, 15, 35, 128, 122, 15,
            35, 132, 168, 38, 62, 38, 62, 38,
            62, 38, 62, 26, 74, 72, 28};

    // Stage 11 tile types
    public static final byte[] stage11Tiles = new byte[]{
            0x00, 0x0B, 0x00, 0x0C, 0x00, 0x0E, 0x00, 0x0D,
            0x00, 0x40, 0x00, 0x18, 0x00, 0x16, 0x00, 0x41, 0x00, 0x19, 0x00, 0x34,
            0x00, 0x48, 0x00, 0x20, 0x00, 0x33, 0x00, 0x47, 0x00, 0x1F, 0x00, 0x33,
            0x00, 0x47, 0x00, 0x25, 0x00, 0x48, 0x00, 0x25, 0x00, 0x42, 0x00, 0x2B,
            0x00, 0x3D, 0x00, 0x2C, 0x00, 0x42, 0x00, 0x2A, 0x00, 0x40,
            0x00, 0x29, 0x00, 0x3F, 0x00, 0x2A, 0x00, 0x6C, 0x00};

    // Stage 11 tile widths
    public static final int[] stage11Sizes = new int[]{
            300, 13, 87, 13, 87, 13, 87, 13, 137, 15, 85, 13, 87, 13, 87,
            15, 35, 13, 187, 15, 35, 15, 185, 14, 36, 15, 35, 15,
            135, 14, 86, 15, 35, 15, 85, 14, 136, 15, 85, 14,
            186, 15, 85, 22, 78, 15, 85, 22, 78, 15, 35, 22, 78, 15, 35, 22, 28, 15, 35, 22, 78, 72, 28};

    // Stage 12 tile types
    public static final byte[] stage12Tiles = new byte[]{
            0x00, 0x66, 0x00, 0x65, 0x00, 0x66, 0x00, 0x67, 0x00, 0x66, 0x00, 0x68,
            0x00, 0x66, 0x00, 0x69, 0x00, 0x66, 0x00, 0x6A, 0x00, 0x20, 0x00, 0x3D,
            0x00, 0x47, 0x00, 0x6B, 0x00, 0x47, 0x00, 0x2F, 0x00, 0x36, 0x00, 0x4A,
            0x00, 0x11, 0x00, 0x25, 0x00, 0x35, 0x00, 0x49, 0x00, 0x2F, 0x00, 0x1B,
            0x00, 0x25, 0x00, 0x36, 0x00, 0x4A, 0x00, 0x6C, 0x00};

    // Stage 12 tile widths
    public static final int[] stage12Sizes = new int[]{
            300, 50, 50, 50, 50, 50, 50, 26, 74, 50, 50, 38, 62, 50,
            50, 38, 62, 50, 50, 128, 72, 14, 36, 15, 35, 15, 35,
            132, 168, 15, 85, 22, 78, 15, 35, 15, 85, 13, 37,
            14, 86, 15, 35, 15, 35, 22, 28, 13, 37, 14, 86, 15,
            35, 15, 185, 72, 28};

    // === Segment arrays built from the map files ===

    private Sprite[] mainSegments = new Sprite[300];  // Segments read from /map.dat
    /**
     * Like mainSegments, each record fills two slots: the even index holds the sprite at its
     * stored x, and the odd index holds the same sprite moved right by scrollWidth. 300 slots
     * therefore hold at most 150 records.
     */
    private Sprite[] altSegments = new Sprite[300];   // Segments read from /bg.dat
    /**
     * Filled in pairs for each type-42 record of /map.dat, in the opposite order to mainSegments:
     * the even index holds the shifted copy and the odd index the unshifted one. 30 slots allow 15
     * such records.
     */
    private Sprite[] slopeSegments = new Sprite[30];  // Type 42 segments from /map.dat

    /**
     * These count sprites, not records: each is twice the record count from the chunk header. The
     * draw loops stop at the count and step by 2 to pick one copy of each record.
     */
    private short altSegmentCount = 0;
    private short mainSegmentCount = 0;
    private short slopeSegmentCount = 0;

    /**
     * Holds the sum of one copy of the stage widths, for example 3000 for stage 1. It is the x
     * shift between the two sprites of every record and the switch point used by drawSegments. It
     * stays 0 until initMainSegments runs.
     */
    public int scrollWidth = 0;

    // Pre-computed stacking depth lookup tables for tile types 101 to 108
    private short[] stackDepths106 = new short[128];
    /**
     * Each table's length equals the width paired with its type in the stage tables; stage 10, for
     * example, pairs 0x65 with 50, 0x67 with 26, 0x69 with 38, 0x6A with 128 and 0x6B with 132. So
     * every position from 1 to that width has a slot at position - 1. Types 101 to 108 are the
     * tile bytes 0x65 to 0x6C.
     */
    private short[] stackDepths107 = new short[132];
    private short[] stackDepths102 = new short[50];
    private short[] stackDepths101 = new short[50];
    private short[] stackDepths103 = new short[26];
    private short[] stackDepths104 = new short[38];
    private short[] stackDepths105 = new short[38];
    private short[] stackDepths108 = new short[72];

    // -------------------------------------------------------------------------
    // Construction
    // -------------------------------------------------------------------------

    public LevelLoader(byte stage, byte quality) {
        // The order matters here. initMainSegments sums tileSizes, which loadStage fills, into
        // scrollWidth, and initAltSegments shifts its copies by that scrollWidth. Calling either
        // of them earlier would shift the copies by 0.
        loadStage(stage);
        initMainSegments(stage);
        initAltSegments(stage);

        // Pre-compute stacking depths for tile types 101 to 108
        computeStackDepths((byte) 0x6A, 128, stackDepths106);
        // In every call, maxPos equals the length of the table passed, so each slot gets filled.
        // All tables are computed as seen from lane 3.
        computeStackDepths((byte) 0x66, 50, stackDepths102);
        computeStackDepths((byte) 0x65, 50, stackDepths101);
        computeStackDepths((byte) 0x67, 26, stackDepths103);
        computeStackDepths((byte) 0x68, 38, stackDepths104);
        computeStackDepths((byte) 0x69, 38, stackDepths105);
        computeStackDepths((byte) 0x6B, 132, stackDepths107);
        computeStackDepths((byte) 0x6C, 72, stackDepths108);
    }

    // -------------------------------------------------------------------------
    // Tile Loading
    // -------------------------------------------------------------------------

    /**
     * Loads the tile type and size arrays for the given stage.
     * Each stage's data is duplicated (offset 0 and offset N) for horizontal scrolling.
     */
    public final void loadStage(byte stage) {
        // Each case writes the stage tables at index 0 and again at index length, so entries i and
        // i + length describe the same piece; stage 1's 31 entries land at 0..30 and again at
        // 31..61. A stage outside 1 to 12 matches no case and leaves both arrays unchanged, which
        // on a new instance means all zeros and a scrollWidth of 0. Nothing clears the slots past
        // the second copy.
        switch (stage) {
            case 1 -> {
                System.arraycopy(stage1Tiles, 0, tileTypes, 0 * stage1Tiles.length, stage1Tiles.length);
                System.arraycopy(stage1Sizes, 0, tileSizes, 0 * stage1Sizes.length, stage1Sizes.length);
                System.arraycopy(stage1Tiles, 0, tileTypes, 1 * stage1Tiles.length, stage1Tiles.length);
                System.arraycopy(stage1Sizes, 0, tileSizes, 1 * stage1Sizes.length, stage1Sizes.length);
            }
            case 2 -> {
                System.arraycopy(stage2Tiles, 0, tileTypes, 0 * stage2Tiles.length, stage2Tiles.length);
                System.arraycopy(stage2Sizes, 0, tileSizes, 0 * stage2Sizes.length, stage2Sizes.length);
                System.arraycopy(stage2Tiles, 0, tileTypes, 1 * stage2Tiles.length, stage2Tiles.length);
                System.arraycopy(stage2Sizes, 0, tileSizes, 1 * stage2Sizes.length, stage2Sizes.length);
            }
            case 3 -> {
                System.arraycopy(stage3Tiles, 0, tileTypes, 0 * stage3Tiles.length, stage3Tiles.length);
                System.arraycopy(stage3Sizes, 0, tileSizes, 0 * stage3Sizes.length, stage3Sizes.length);
                System.arraycopy(stage3Tiles, 0, tileTypes, 1 * stage3Tiles.length, stage3Tiles.length);
                System.arraycopy(stage3Sizes, 0, tileSizes, 1 * stage3Sizes.length, stage3Sizes.length);
            }
            case 4 -> {
                System.arraycopy(stage4Tiles, 0, tileTypes, 0 * stage4Tiles.length, stage4Tiles.length);
                System.arraycopy(stage4Sizes, 0, tileSizes, 0 * stage4Sizes.length, stage4Sizes.length);
                System.arraycopy(stage4Tiles, 0, tileTypes, 1 * stage4Tiles.length, stage4Tiles.length);
                System.arraycopy(stage4Sizes, 0, tileSizes, 1 * stage4Sizes.length, stage4Sizes.length);
            }
            case 5 -> {
                System.arraycopy(stage5Tiles, 0, tileTypes, 0 * stage5Tiles.length, stage5Tiles.length);
                System.arraycopy(stage5Sizes, 0, tileSizes, 0 * stage5Sizes.length, stage5Sizes.length);
                System.arraycopy(stage5Tiles, 0, tileTypes, 1 * stage5Tiles.length, stage5Tiles.length);
                System.arraycopy(stage5Sizes, 0, tileSizes, 1 * stage5Sizes.length, stage5Sizes.length);
            }
            case 6 -> {
                System.arraycopy(stage6Tiles, 0, tileTypes, 0 * stage6Tiles.length, stage6Tiles.length);
                System.arraycopy(stage6Sizes, 0, tileSizes, 0 * stage6Sizes.length, stage6Sizes.length);
                System.arraycopy(stage6Tiles, 0, tileTypes, 1 * stage6Tiles.length, stage6Tiles.length);
                System.arraycopy(stage6Sizes, 0, tileSizes, 1 * stage6Sizes.length, stage6Sizes.length);
            }
            case 7 -> {
                System.arraycopy(stage7Tiles, 0, tileTypes, 0 * stage7Tiles.length, stage7Tiles.length);
                System.arraycopy(stage7Sizes, 0, tileSizes, 0 * stage7Sizes.length, stage7Sizes.length);
                System.arraycopy(stage7Tiles, 0, tileTypes, 1 * stage7Tiles.length, stage7Tiles.length);
                System.arraycopy(stage7Sizes, 0, tileSizes, 1 * stage7Sizes.length, stage7Sizes.length);
            }
            case 8 -> {
                System.arraycopy(stage8Tiles, 0, tileTypes, 0 * stage8Tiles.length, stage8Tiles.length);
                System.arraycopy(stage8Sizes, 0, tileSizes, 0 * stage8Sizes.length, stage8Sizes.length);
                System.arraycopy(stage8Tiles, 0, tileTypes, 1 * stage8Tiles.length, stage8Tiles.length);
                System.arraycopy(stage8Sizes, 0, tileSizes, 1 * stage8Sizes.length, stage8Sizes.length);
            }
            case 9 -> {
                System.arraycopy(stage9Tiles, 0, tileTypes, 0 * stage9Tiles.length, stage9Tiles.length);
                System.arraycopy(stage9Sizes, 0, tileSizes, 0 * stage9Sizes.length, stage9Sizes.length);
                System.arraycopy(stage9Tiles, 0, tileTypes, 1 * stage9Tiles.length, stage9Tiles.length);
                System.arraycopy(stage9Sizes, 0, tileSizes, 1 * stage9Sizes.length, stage9Sizes.length);
            }
            case 10 -> {
                System.arraycopy(stage10Tiles, 0, tileTypes, 0 * stage10Tiles.length, stage10Tiles.length);
                System.arraycopy(stage10Sizes, 0, tileSizes, 0 * stage10Sizes.length, stage10Sizes.length);
                System.arraycopy(stage10Tiles, 0, tileTypes, 1 * stage10Tiles.length, stage10Tiles.length);
                System.arraycopy(stage10Sizes, 0, tileSizes, 1 * stage10Sizes.length, stage10Sizes.length);
            }
            case 11 -> {
                System.arraycopy(stage11Tiles, 0, tileTypes, 0 * stage11Tiles.length, stage11Tiles.length);
                System.arraycopy(stage11Sizes, 0, tileSizes, 0 * stage11Sizes.length, stage11Sizes.length);
                System.arraycopy(stage11Tiles, 0, tileTypes, 1 * stage11Tiles.length, stage11Tiles.length);
                System.arraycopy(stage11Sizes, 0, tileSizes, 1 * stage11Sizes.length, stage11Sizes.length);
            }
            case 12 -> {
                System.arraycopy(stage12Tiles, 0, tileTypes, 0 * stage12Tiles.length, stage12Tiles.length);
                System.arraycopy(stage12Sizes, 0, tileSizes, 0 * stage12Sizes.length, stage12Sizes.length);
                System.arraycopy(stage12Tiles, 0, tileTypes, 1 * stage12Tiles.length, stage12Tiles.length);
                System.arraycopy(stage12Sizes, 0, tileSizes, 1 * stage12Sizes.length, stage12Sizes.length);
            }
        }
    }

    /**
     * Reads a specific section from a binary map data file.
     * @param stage The stage number
     * @param layer 0 = the stage's entry in /map.dat, 1 = an entry of /bg.dat chosen by stage
     * @return The section data, or a one-byte array if it could not be read
     */
    public final byte[] readMapChunk(byte stage, byte layer) {
        byte mapIdx = 0;
        String filePath = "/bg.dat";

        // Layer 0 reads entry number stage of /map.dat. Layer 1 keeps /bg.dat and maps each listed
        // stage to entry 1, 2 or 3, so several stages share one entry. Any other layer, or an
        // unlisted stage under layer 1, leaves mapIdx at 0.
        switch (layer) {
            case 0:
                mapIdx = stage;
                filePath = "/map.dat";
                break;

            case 1:
                switch (stage) {
                    case 1:
                    case 3:
                    case 5:
                    case 10:
                    case 12:
                        mapIdx = 2;
                        break;

                    case 2:
                    case 4:
                    case 6:
                    case 8:
                    case 11:
                        mapIdx = 1;
                        break;

                    case 7:
                    case 9:
                        mapIdx = 3;
                }
        }

        DataInputStream inputStream = GameStorage.openResource(filePath);
        try {
            // The file layout read here is an int n, then n + 1 int offsets, then the section
            // bytes. So the table gets n + 1 slots.
            int[] offsetTable = new int[inputStream.readInt() + 1];

            // A mapIdx of n + 1 or more skips the read and ends at the one-byte fallback.
            if (mapIdx < offsetTable.length) {
                for (int i = 0; i < offsetTable.length; ++i) {
                    offsetTable[i] = inputStream.readInt();
                }

                // Entry k spans from offset k - 1 to offset k. skip starts counting where the
                // offset table ends, so offsets are measured from there. For example, with n = 3
                // and offsets 0, 40, 90, 150, mapIdx 2 gives a 50-byte array read after skipping
                // 40 bytes. Entries start at 1: a mapIdx of 0 indexes offsetTable[-1] and throws,
                // and the catch then leads to the fallback.
                byte[] sectionData = new byte[offsetTable[mapIdx] - offsetTable[mapIdx - 1]];
                inputStream.skip(offsetTable[mapIdx - 1]);
                inputStream.readFully(sectionData);
                return sectionData;
            }
        } catch (Exception ignored) {
        } finally {
            // The stream is closed whether the read succeeded, threw or was skipped, and any error
            // from close is swallowed.
            try {
                inputStream.close();
            } catch (Exception ignored) {
            }
        }

        // Whenever the entry was not read, a one-byte array is returned instead of the section.
        return new byte[1];
    }

    /**
     * Builds the segments read from /bg.dat.
     */
    public final void initAltSegments(byte stage) {
        byte[] mapData = readMapChunk(stage, (byte) 1);
        // The first two bytes are a big-endian record count. The low byte is lifted from signed to
        // 0..255, so the bytes 0x00, 0x96 give 150 records, not -106. Doubling turns that into a
        // sprite count, because each record yields two sprites.
        altSegmentCount = (short) (((mapData[0] << 8) + (mapData[1] < 0 ? mapData[1] + 256 : mapData[1])) * 2);
        int segIdx = 0;

        // count / 2 * 5 + 2 undoes the doubling and turns the count into a byte bound past the
        // 2-byte header. For example, 5 records visit offsets 2, 7, 12, 17 and 22 and stop at 27.
        for (int offset = 2; offset < (short) (altSegmentCount / 2 * 5 + 2); offset += 5) {
            // Each record is 5 bytes: x and y as big-endian shorts, then a type byte. Only the low
            // byte of each short is made unsigned, so a high byte of 0xFF keeps the value
            // negative; 0xFF, 0x9C reads as -100.
            short baseX = (short) ((mapData[offset] << 8) + (mapData[offset + 1] < 0 ? mapData[offset + 1] + 256 : mapData[offset + 1]));
            short baseY = (short) ((mapData[offset + 2] << 8) + (mapData[offset + 3] < 0 ? mapData[offset + 3] + 256 : mapData[offset + 3]));
            // Stored type codes are offset by 29 with byte wraparound, so a stored 13 becomes type
            // 42.
            byte type = (byte) (mapData[offset + 4] + 29);

            // Create left segment
            altSegments[segIdx] = new Sprite(baseX, baseY, type);

            // Create right segment at offset position
            short rightX = (short) (baseX + (short) scrollWidth);
            // The shifted copy sits one scrollWidth to the right, the same distance as the second
            // copy of the tile data. This needs initMainSegments to have set scrollWidth first.
            altSegments[segIdx + 1] = new Sprite(rightX, baseY, type);

            segIdx += 2;
        }
    }

    /**
     * Builds the segments read from /map.dat and collects those of type 42.
     */
    public final void initMainSegments(byte stage) {
        byte[] mapData = readMapChunk(stage, (byte) 0);

        // Scroll width is half the total of the tile sizes
        for (int i = 0; i < tileSizes.length; ++i) {
            // This adds onto scrollWidth's current value, so it relies on scrollWidth being 0 when
            // the method is called.
            scrollWidth += tileSizes[i];
        }

        // Only the two copies written by loadStage are non-zero, so half of the total is one
        // stage's width sum; stage 1 gives 6000 / 2 = 3000.
        scrollWidth /= 2;
        // The header and the 5-byte records have the same layout as in initAltSegments: a doubled
        // big-endian count, then x, y and type + 29.
        mainSegmentCount = (short) (((mapData[0] << 8) + (mapData[1] < 0 ? mapData[1] + 256 : mapData[1])) * 2);
        int segIdx = 0;

        for (int offset = 2; offset < (short) (mainSegmentCount / 2 * 5 + 2); offset += 5) {
            short baseX = (short) ((mapData[offset] << 8) + (mapData[offset + 1] < 0 ? mapData[offset + 1] + 256 : mapData[offset + 1]));
            short baseY = (short) ((mapData[offset + 2] << 8) + (mapData[offset + 3] < 0 ? mapData[offset + 3] + 256 : mapData[offset + 3]));
            byte type = (byte) (mapData[offset + 4] + 29);

            // Create segment pair (duplicated for scrolling)
            mainSegments[segIdx] = new Sprite(baseX, baseY, type);

            // The odd slot gets the copy one scrollWidth to the right. drawSegments switches to
            // these copies once the camera nears scrollWidth.
            short rightX = (short) (baseX + (short) scrollWidth);
            mainSegments[segIdx + 1] = new Sprite(rightX, baseY, type);
            segIdx += 2;

            // Track type 42 segments separately
            if (type == 42) {
                // Type-42 records are also stored in slopeSegments, shifted copy first. rightX -
                // scrollWidth gives back baseX unless the short sum wrapped. Each such record
                // takes two of the 30 slots.
                slopeSegments[slopeSegmentCount] = new Sprite(rightX, baseY, type);

                short leftX = (short) (rightX - (short) scrollWidth);
                slopeSegments[slopeSegmentCount + 1] = new Sprite(leftX, baseY, type);
                slopeSegmentCount += 2;
            }
        }
    }

    // -------------------------------------------------------------------------
    // Slope Math
    // -------------------------------------------------------------------------

    /**
     * Returns the step code (20 to 30, 25 meaning no change) for a given tile
     * type at a specific position along the slope.
     * For types 0x47 to 0x4C the code depends only on the lane.
     *
     * @param slopeChar Tile type character code
     * @param slopeX Horizontal position along the slope
     * @param lane Lane 0 to 3
     * @return Step code
     */
    public final int stackDelta(byte slopeChar, int slopeX, byte lane) {
        // Callers turn these codes into half-unit depth changes: 20 is -4, 22 is -2, 23 is -1, 25
        // is 0, 27 is +1, 28 is +2 and 30 is +4. Position bands start above 0, so a slopeX of 0 or
        // less falls into the last branch of each position-based type.
        switch (slopeChar) {
            case 0x47 -> {
                // For 0x47 to 0x4C the position is ignored; each type steps down (22) for two of
                // the lanes 0 to 3 and stays flat (25) for the rest.
                return lane != 0 && lane != 1 ? 25 : 22;
            }
            case 0x48 -> {
                return lane != 2 && lane != 3 ? 25 : 22;
            }
            case 0x49 -> {
                return lane != 0 && lane != 3 ? 25 : 22;
            }
            case 0x4A -> {
                return lane != 1 && lane != 2 ? 25 : 22;
            }
            case 0x4B -> {
                return lane != 0 && lane != 2 ? 25 : 22;
            }
            case 0x4C -> {
                return lane != 1 && lane != 3 ? 25 : 22;
            }
            // Over its width of 50, this type gives 22 steps of -1, 6 flat steps and 22 steps of
            // +1, so the depth is back at 0 at position 50.
            case 0x65 -> {
                if (slopeX > 0 && slopeX <= 22) {
                    return 23;
                } else if (slopeX > 22 && slopeX <= 28) {
                    return 25;
                } else {
                    return 27;
                }
            }
            // Over a width of 50 this gives 22 steps of -2 down to -44 half-units, 6 flat steps,
            // then 22 steps of +2 back to 0.
            case 0x66 -> {
                if (slopeX > 0 && slopeX <= 22) {
                    return 22;
                } else if (slopeX > 22 && slopeX <= 28) {
                    return 25;
                } else {
                    return 28;
                }
            }
            // Over a width of 26 this gives 10 steps of -4 to -40, 4 flat steps, then 12 steps of
            // +4 ending at +8 half-units. Its table therefore ends at 4, not 0.
            case 0x67 -> {
                if (slopeX > 0 && slopeX <= 10) {
                    return 20;
                } else if (slopeX > 10 && slopeX <= 14) {
                    return 25;
                } else {
                    return 30;
                }
            }
            // Over a width of 38 this gives 22 steps of -2 to -44, flat steps at positions 23 to
            // 27, then 11 steps of +4 back to 0.
            case 0x68 -> {
                if (slopeX > 0 && slopeX <= 22) {
                    return 22;
                } else if (slopeX > 22 && slopeX <= 27) {
                    return 25;
                } else {
                    return 30;
                }
            }
            // Over a width of 38 this gives 11 steps of -4 to -44, flat steps at positions 12 to
            // 16, then 22 steps of +2 back to 0.
            case 0x69 -> {
                if (slopeX > 0 && slopeX <= 11) {
                    return 20;
                } else if (slopeX > 11 && slopeX <= 16) {
                    return 25;
                } else {
                    return 28;
                }
            }
            // Over a width of 128 this gives 25 steps of -1 (-25), a flat run, 12 steps of -2
            // (-49), another flat run, then 25 steps of +2 ending at +1 half-unit. Integer halving
            // stores that last value as 0.
            case 0x6A -> {
                if (slopeX > 0 && slopeX <= 25) {
                    return 23;
                } else if (slopeX > 25 && slopeX <= 47) {
                    return 25;
                } else if (slopeX > 47 && slopeX <= 59) {
                    return 22;
                } else if (slopeX > 59 && slopeX <= 103) {
                    return 25;
                } else {
                    return 28;
                }
            }
            // Both middle ranges give 25, so positions 26 to 117 are flat; only past 117 does the
            // lane decides between rising (30) and flat.
            case 0x6B -> {
                // For lane 3 over a width of 132, this gives 25 steps of -2 to -50 half-units,
                // held from position 26 to 117, then 15 steps of +4 ending at +10. Its table
                // therefore reads -25 through the flat part and 5 at the end.
                if (slopeX > 0 && slopeX <= 25) {
                    return 22;
                } else if (slopeX > 25 && slopeX <= 69) {
                    return 25;
                } else if (slopeX > 69 && slopeX <= 117) {
                    return 25;
                } else {
                    // Lanes 0 and 1 stay flat here; every other lane rises by 4 half-units
                    // per step.
                    return lane != 0 && lane != 1 ? 30 : 25;
                }
            }
            // Over a width of 72 this gives 25 steps of -1, flat steps at positions 26 to 47, then
            // 25 steps of +1 back to 0.
            case 0x6C -> {
                if (slopeX > 0 && slopeX <= 25) {
                    return 23;
                } else {
                    return slopeX > 25 && slopeX <= 47 ? 25 : 27;
                }
            }
            // Unlisted types, including the type-0 pieces, are flat at every position and lane.
            default -> {
                return 25;
            }
        }
    }

    /**
     * Computes the stacking depth lookup table for a tile type.
     * The depth accumulates as you step along the tiles horizontally.
     */
    public final void computeStackDepths(byte slopeChar, int maxPos, short[] depthTable) {
        // depth counts half-units, and each slot stores depth / 2, which Java truncates toward
        // zero. For 0x65, position 1 gives depth -1 and slot value 0, while position 22 gives -22
        // and slot value -11. Lane 3 is fixed here, so lane-dependent codes are tabled as lane 3
        // sees them.
        int depth = 0;

        // maxPos must not exceed depthTable.length. Slot i holds position i + 1, because
        // stackDelta's bands start at 1.
        for (int i = 0; i < maxPos; ++i) {
            int delta = stackDelta(slopeChar, i + 1, (byte) 3);
            switch (delta) {
                case 20 -> {
                    depth -= 4;
                    depthTable[i] = (short) (depth / 2);
                }
                case 22 -> {
                    depth -= 2;
                    depthTable[i] = (short) (depth / 2);
                }
                case 23 -> {
                    --depth;
                    depthTable[i] = (short) (depth / 2);
                }
                // A flat code leaves depth unchanged, so this slot repeats the previous slot's
                // value.
                case 25 -> depthTable[i] = (short) (depth / 2);
                case 27 -> {
                    ++depth;
                    depthTable[i] = (short) (depth / 2);
                }
                case 28 -> {
                    depth += 2;
                    depthTable[i] = (short) (depth / 2);
                }
                case 30 -> {
                    depth += 4;
                    depthTable[i] = (short) (depth / 2);
                }
            }
        }
    }

    /**
     * Returns the total stacking depth for a tile type at a given position.
     * Uses the pre-computed lookup tables for tile types 101 to 108.
     */
    public final int getStackDepth(byte slopeChar, int slopeX, byte lane) {
        int depth = 0;
        // Positions are 1-based. For types 101 to 108, slopeX must run from 1 to the table length;
        // 0 or anything past the width indexes outside the table and throws.
        switch (slopeChar) {
            // Type 0 returns at once without a lookup or a loop.
            case 0:
                return 0;

            case 101:
                // For example, stackDepths101[21] is -11, the lowest value of this type's table.
                return stackDepths101[slopeX - 1];

            case 102:
                return stackDepths102[slopeX - 1];

            case 103:
                return stackDepths103[slopeX - 1];

            case 104:
                return stackDepths104[slopeX - 1];

            case 105:
                return stackDepths105[slopeX - 1];

            case 106:
                return stackDepths106[slopeX - 1];

            case 107:
                // For lanes other than 2 and 3 the depth drops to 0 from position 69 on,
                // instead of following the lane-3 table.
                if (lane != 2 && lane != 3) {
                    return slopeX < 69 ? stackDepths107[slopeX - 1] : 0;
                }
                // Lanes 2 and 3 can share the lane-3 table because stackDelta gives both of them
                // the same codes for 0x6B.
                return stackDepths107[slopeX - 1];

            case 108:
                return stackDepths108[slopeX - 1];

            default:
                // Other types, such as 0x47 to 0x4C, are summed on every call from position 1 to
                // slopeX with the caller's lane, costing slopeX calls to stackDelta. For example,
                // 0x47 on lane 0 at slopeX 15 gives 15 steps of -2, so depth is -30 and the result
                // is -15; lane 2 gives 0.
                for (int i = 1; i <= slopeX; ++i) {
                    switch (stackDelta(slopeChar, i, lane)) {
                        case 20 -> depth -= 4;
                        case 22 -> depth -= 2;
                        case 23 -> --depth;
                        case 27 -> ++depth;
                        case 28 -> depth += 2;
                        case 30 -> depth += 4;
                    }
                }

                // This uses the same truncating halving as computeStackDepths, so the loop and the
                // tables agree for the same codes.
                return depth / 2;
        }
    }

    /**
     * Returns the base height for lane 0 to 3, or 0 for any other lane.
     */
    public final int getBaseHeight(byte lane) {
        // Heights fall from 104 for lane 0 to 76 for lane 3, in steps of 9, 9 and 10.
        switch (lane) {
            case 0:
                return 104;
            case 1:
                return 95;
            case 2:
                return 86;
            case 3:
                return 76;
            default:
                return 0;
        }
    }

    // -------------------------------------------------------------------------
    // Rendering
    // -------------------------------------------------------------------------

    /**
     * Draws the type 42 segments.
     */
    public final void drawSlopes(ImageRenderer g, int cameraX, int cameraY, byte lane) {
        // Unlike drawSegments, this draws every stored slope sprite, both the shifted and the
        // unshifted copy. The lane is passed on to each sprite's drawIfOnLane.
        for (int i = 0; i < slopeSegmentCount; ++i) {
            slopeSegments[i].drawIfOnLane(g, cameraX, cameraY, lane);
        }
    }

    /**
     * Draws either the original (even indices) or the shifted copy (odd indices)
     * of each segment, depending on the camera position. The /bg.dat segments
     * are drawn only when layerMode is 2.
     */
    public final void drawSegments(ImageRenderer g, int cameraX, int cameraY, byte layerMode) {
        // The 30 moves the switch slightly before scrollWidth. With stage 1's scrollWidth of 3000,
        // cameraX 2969 still draws the originals (2999 < 3000), while cameraX 2970 switches to the
        // copies shifted by 3000.
        if (cameraX + 30 < scrollWidth) {
            if (layerMode == 2) {
                // Because the counts are sprite counts, stepping by 2 from 0 visits the original
                // of each record exactly once.
                for (int i = 0; i < altSegmentCount; i += 2) {
                    altSegments[i].draw(g, cameraX, cameraY);
                }
            }

            for (int i = 0; i < mainSegmentCount; i += 2) {
                mainSegments[i].draw(g, cameraX, cameraY);
            }
        } else {
            if (layerMode == 2) {
                // Starting at 1 and stepping by 2 visits only the shifted copy of each record.
                for (int i = 1; i < altSegmentCount; i += 2) {
                    altSegments[i].draw(g, cameraX, cameraY);
                }
            }

            // The /bg.dat sprites are drawn before the /map.dat sprites in both branches, so the
            // main segments are drawn over them.
            for (int i = 1; i < mainSegmentCount; i += 2) {
                mainSegments[i].draw(g, cameraX, cameraY);
            }
        }
    }
}
