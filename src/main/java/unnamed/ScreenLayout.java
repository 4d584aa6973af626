/*
 * Holds fixed screen coordinates, spacings and colors, most of them measured from a 191x200 area
 * placed in the middle of the screen. The two static offsets are computed once, when the class is
 * first initialized. Each instance array adds the offsets in when the object is built, so a screen
 * size that changes afterwards is not reflected. Most point arrays are flat lists of x and y
 * pairs.
 */
package unnamed;

import java.util.Random;

public class ScreenLayout {

    public long delay = 33;

    /**
     * Seeded from the clock, so the random sequence differs between runs.
     */
    public Random random = new Random(System.currentTimeMillis());
    public int barLength = 64;
    // 191x200 화면 영역을 가운데에 놓기 위한 오프셋
    public static int offsetX = (TitleScreen.screenWidth - 191) >> 1;
    /**
     * Shifting right by one halves the difference: on a 240x320 screen, offsetX is (240-191)>>1 =
     * 24 and offsetY is (320-200)>>1 = 60. A screen smaller than the area gives negative offsets,
     * which the shift rounds down, so -9 becomes -5.
     */
    public static int offsetY = (TitleScreen.screenHeight - 200) >> 1;
    /**
     * Two x and y points, one per row.
     */
    public int[][] popupPoints =
            {{offsetX + 37, offsetY + 78}, {offsetX + 69, offsetY + 87}};
    public int selectedShiftX = -6;
    public int rowHeight = 18;

    /**
     * Twelve x and y pairs in one flat array, where point k sits at indexes 2k and 2k+1.
     */
    public int[] rolePoints =
            {
                    6 + offsetX, 23 + offsetY, 56 + offsetX, 23 + offsetY, 56 + offsetX, 27 + offsetY,
                    85 + offsetX, 42 + offsetY, 121 + offsetX, 42 + offsetY, 57 + offsetX, 50 + offsetY,
                    85 + offsetX, 55 + offsetY, 121 + offsetX, 55 + offsetY, 57 + offsetX, 63 + offsetY,
                    165 + offsetX, 36 + offsetY, 180 + offsetX, 50 + offsetY, 180 + offsetX, 62 + offsetY
            };
    public int[] digitGaps = {-1, 0, 1};
    /**
     * Two points: the first at indexes 0 and 1, the second at 2 and 3.
     */
    public int[] moneyPoints = {offsetX + 115, offsetY + 178, offsetX + 166, offsetY + 183};
    public int blinkFrames = 2;
    public int slotCount = 5;
    public int[] attrStatPoints = {offsetX + 42, offsetY + 72, offsetX + 106, offsetY + 72};
    /**
     * Each row holds two points, the second 8 pixels to the right of the first.
     */
    public int[][] diffPoints = {{offsetX + 44, offsetY + 72, offsetX + 52, offsetY + 72}, {offsetX + 108, offsetY + 72, offsetX + 116, offsetY + 72}};

    /**
     * This is the only color here with a nonzero top byte; the other colors fit in 24 bits.
     */
    public int shadowColor = 0x88571F0F;
    public int highlightColor = 0xFFF7DE;
    public int borderColor = 0xFFF179;
    public int disabledColor = 0xD8DDE0;
    public int textColor = 0xB8B8B8;
    public int accentColor = 0xFFA800;
    public int selectColor = 0x331A00;
    /**
     * Six points, three of which share the x value 80 plus offsetX.
     */
    public int[] detailListPoints = {
            9 + offsetX, 83 + offsetY,
            25 + offsetX, 81 + offsetY,
            80 + offsetX, 73 + offsetY,
            80 + offsetX, 71 + offsetY,
            80 + offsetX, 184 + offsetY,
            80 + offsetX, 186 + offsetY
    };
    public int lineY = 82;
    public int skillStepY = 18;
    /**
     * Thirteen points. Points 2 through 9 are stepped 13 pixels down from the same x.
     */
    public int[] detailPagePoints =
            {
                    7 + offsetX, 75 + offsetY,
                    55 + offsetX, 78 + offsetY,
                    55 + offsetX, 91 + offsetY,
                    55 + offsetX, 104 + offsetY,
                    55 + offsetX, 117 + offsetY,
                    55 + offsetX, 130 + offsetY,
                    55 + offsetX, 143 + offsetY,
                    55 + offsetX, 156 + offsetY,
                    55 + offsetX, 169 + offsetY,
                    69 + offsetX, 75 + offsetY,
                    121 + offsetX, 75 + offsetY,
                    116 + offsetX, 78 + offsetY,
                    168 + offsetX, 78 + offsetY
            };
    public int[] equipPagePoints =
            {
                    10 + offsetX, 70 + offsetY,
                    11 + offsetX, 73 + offsetY,
                    26 + offsetX, 72 + offsetY,
                    1 + offsetX, 74 + offsetY,
                    6 + offsetX, 182 + offsetY,
                    157 + offsetX, 167 + offsetY,
                    159 + offsetX, 87 + offsetY,
                    159 + offsetX, 167 + offsetY
            };
    public int[] helpPagePoints = {
            41 + offsetX, 51 + offsetY,
            115 + offsetX, 51 + offsetY,
            100 + offsetX, 54 + offsetY,
            4 + offsetX, 52 + offsetY,
            4 + offsetX, 40 + offsetY,
            24 + offsetX, 60 + offsetY,
            88 + offsetX, 60 + offsetY,
            60 + offsetX, 20 + offsetY,
            83 + offsetX, 46 + offsetY,
            83 + offsetX, 176 + offsetY,
            121 + offsetX, 76 + offsetY
    };
    public int[] skillPagePoints = {
            4 + offsetX, 35 + offsetY,
            26 + offsetX, 38 + offsetY,
            41 + offsetX, 37 + offsetY,
            160 + offsetX, 38 + offsetY,
            6 + offsetX, 39 + offsetY
    };
    public int skillStepX = 75;
    public int gridStepY = 18;
    public int attrSlotCount = 5;

    /**
     * Two triples, not pairs: each holds an x and a y with offsets added, then a plain 18 with no
     * offset.
     */
    public int[] slotPoints = {(offsetX + 70), (offsetY + 91), 18, (offsetX + 86), (offsetY + 90), 18};

    public int highlightX = offsetX + 4;

    public int highlightY = offsetY + 22;
    public int rowCursorX = offsetX + 42;
    public int rowCursorY = offsetY + 27;

    public int firstTab = 0;

    public int lastTab = 4;
    public int padding = 16;

    public int boxX = offsetX + 60;
    public int boxY = offsetY + 94;
    public int selectX = offsetX + 4;
    public int selectY = offsetY + 85;
    /**
     * Three x and y pairs.
     */
    public int[] attrPagePoints = {offsetX + 4, offsetY + 82, offsetX + 21, offsetY + 85, offsetX + 35, offsetY + 84};
    /**
     * Needs TitleScreen.font to be loaded before this class is built, or construction fails.
     */
    public int imageHeight = TitleScreen.font.getHeight();
    public int marginX = offsetX + 6;
    public int footerY = offsetY + 182;

    /**
     * These four arrays start null and must be assigned before any reader indexes them.
     */
    public String[] menuTitles;
    public String[] labels;
    public String[] names;
    public String[] hints;

    // Steps and sizes that only the status menu reads: the tab width, the role rows' spacing and
    // the column step of the magic list on the details page.
    public int tabWidth = 36;
    public int roleRowHeight = 52;
    public int gridStepX = 88;
}
