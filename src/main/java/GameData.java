// Static game data tables.
public final class GameData
{
    /**
     * Fourteen rows, each listing ids 0 to n-1 for the matching row of spriteNames; the row
     * lengths of the two tables agree, and the last row of each is empty.
     */
    public static final short[][] spriteIds = new short[][]
    {
        new short[] { 0, 1, 2, 3, 4, 5 },
        new short[] { 0, 1, 2, 3, 4, 5 },
        new short[] { 0, 1, 2, 3 },
        new short[] { 0, 1, 2, 3, 4, 5 },
        new short[] { 0, 1, 2, 3, 4, 5 },
        new short[] { 0, 1, 2, 3 },
        new short[] { 0, 1, 2, 3, 4, 5, 6, 7, 8 },
        new short[] { 0, 1, 2, 3, 4, 5, 6, 7 },
        new short[] { 0, 1 },
        new short[] { 0, 1, 2, 3, 4, 5 },
        new short[] { 0, 1, 2 },
        new short[] { 0, 1, 2 },
        new short[] { 0, 1 },
        new short[] { }
    };

    /**
     * Row and column positions line up with spriteIds, so moving a name or changing a row's length
     * here needs the same change there.
     */
    public static final String[][] spriteNames = new String[][]
    {
        new String[] { "lee", "npc1", "flower", "flower2", "fire", "life" },
        new String[] { "lee1", "zhangai", "lianan", "fire", "item1", "life" },
        new String[] { "lee2", "feiting", "texiao2", "superman" },
        new String[] { "lee3", "npc2", "npc3", "tree", "bisha2", "life" },
        new String[] { "lee5", "npc5", "fire2", "fire3", "fire4", "life" },
        new String[] { "lee6", "leidian", "chudian", "life" },
        new String[] { "lee8", "life", "kulou1", "kulou2", "kulou3", "kulour1", "kulour2", "kulour3", "beiji" },
        new String[] { "lee9", "zhujuan", "child1", "child2", "quan", "yanwu", "dongtai", "life" },
        new String[] { "lee10", "fire6" },
        new String[] { "lee11", "life", "yun", "yun2", "jinbi", "power" },
        new String[] { "lee12", "kuang3", "texiao3" },
        new String[] { "lee13", "kuang2", "ball" },
        new String[] { "lee14", "texiao3" },
        new String[0]
    };

    /**
     * Nineteen names, with "none" at index 0.
     */
    public static final String[] faceNames = new String[]
    {
        "none",
        "normal",
        "normal1",
        "normal2",
        "normal3",
        "normal4",
        "normal5",
        "normal6",
        "normal7",
        "normalr",
        "normalr1",
        "normalr2",
        "normalr3",
        "normalr4",
        "normalr5",
        "normalr6",
        "normal8",
        "normal9",
        "normal10"
    };

    /**
     * Four counts summing to 23.
     */
    public static final int[] levelCounts = new int[] { 9, 4, 3, 7 };

    /**
     * The 26 capital letters in order, then "." as a 27th entry.
     */
    public static final String[] letters = new String[]
    {
        "A", "B", "C", "D", "E", "F", "G", "H", "I",
        "J", "K", "L", "M", "N", "O", "P", "Q",
        "R", "S", "T", "U", "V", "W", "X", "Y", "Z",
        "."
    };

    /**
     * A single row of 25 characters. If passed as the chars argument of BitmapFont.setCharMap,
     * each character's position becomes its glyph offset from symbolBase, so reordering changes
     * which glyph is drawn.
     */
    public static final char[][] symbolChars = new char[][]
    {
        new char[] { '?', '/', ':', ';', '[', ']', '{', '}', '!', '@', '#', '$', '%', '^', '&', '*', '(', ')', '-',
                     '=', '+', '_', '\'', '.', ',' }
    };

    /**
     * Ten display names in a fixed order.
     */
    public static final String[] languageNames = new String[]
    {
        "ENGLISH", "FRANCE", "ITALY", "PORTUGAL", "GERMANY",
        "NETHERLAND", "ESPANA", "CZECH", "POLAND", "TURKEY"
    };

    /**
     * Flat x, y pairs: TitleScene.paintStars reads star i at indices 2i and 2i+1, and TitleScene
     * sizes its per-star arrays as half this length, so the count must stay even. All 13 pairs
     * fall inside a 176 by 220 screen.
     */
    public static final int[] starPositions = new int[]
    {
        14, 42, 67, 64, 165, 58, 34, 98, 76, 119,
        125, 115, 20, 146, 94, 139, 120, 141, 170, 131,
        21, 64, 90, 44, 140, 68
    };

    // Row of each pause-menu label (Resume, Help, Sound, Main menu) in the word4/word41 strips:
    // rows 0-6 are the main menu, 7 back to map, 8 restart, 9 main menu.
    public static final int[] menuWordRows = new int[] { 0, 4, 3, 9 };

    /**
     * Thirteen entries; only indices 8 and 12 hold 2.
     */
    public static final int[] frameCounts = new int[] { 1, 1, 1, 1, 1, 1, 1, 1, 2, 1, 1, 1, 2 };
}
