/*
 * Holds game-wide settings as static fields and per-game state as instance fields, along with many
 * fixed-size byte tables. getTable maps a table number to one of those arrays, and spriteOrder
 * lists table numbers in a fixed sequence so the tables can be walked by number. getEffect builds
 * an effect description from a hard-wired list of ids. The arrays that getTable returns are the
 * fields themselves, so writes made through them change this object.
 */
package unnamed;

public final class GameData {

    /**
     * Static fields like this one are shared by every GameData instance. It starts at 30000, and
     * any code can reassign it.
     */
    public static int TIME_LIMIT = 30000;

    /**
     * These flags and the two save strings are static, so one value is shared by all instances.
     * saveName and saveUrl start null until assigned.
     */
    public static boolean QUIET = true;
    public static boolean paused = false;
    public static boolean cheatMode = false;
    public static String saveName, saveUrl;
    public static boolean soundOn = true;
    public static boolean demoMode = false;
    /**
     * Unlike the fields above, text, stage and score belong to each instance, and score starts at
     * 0.
     */
    public String text = "";
    public byte stage = 0;
    public int score = 0;

    /**
     * These four settings are bytes, so they must stay within -128 to 127. An int assigned with a
     * cast wraps, so 200 becomes -56.
     */
    public byte speedLevel = 7;
    public byte frameCount = 12;
    public byte hitFrames = 4;
    public byte attackFrames = 4;


    /**
     * All entries start false. Valid indexes run from 0 to 37, and any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    public boolean[] unlocked = new boolean[38];
    /**
     * Two int counters that start at 0.
     */
    public int[] counters = new int[2];

    // 저장 순서대로 나열한 getTable() 번호 목록; 3 처럼 null 을 돌려주는 번호도 있어 readItems 가 건너뛴다
    public short[] spriteOrder = {0, 1, 2, 5, 6, 7, 8, 9, 31, 10, 3, 4, 12, 16, 34, 35, 51, 59, 84, 111, 112, 11, 14, 20, 21,
            22, 40, 86, 23, 27, 24, 25, 28, 29, 85, 26, 48, 49, 50, 52, 53, 32, 113, 115, 38, 39, 55, 56, 57, 60, 61,
            62, 64, 118, 81, 82, 83, 87, 88, 89, 90, 91, 92, 93, 94, 95, 96, 97, 98, 99, 101, 102, 103, 104, 105, 106,
            107, 108, 110, 109, 41, 42, 43, 44, 45, 46, 47, 58, 63, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77,
            79, 80, 116, 117};

    /**
     * Builds a new EffectInfo and a new array on every call, so no two callers get the same
     * object. Ids outside 1 to 14 match no case and return null. In every case the fourth argument
     * equals the length of the int array: id 11 passes 10 and ten values, and id 10 passes 4 and
     * four values. Ids 1 to 7 and 14 share the same numbers and differ only in the file name.
     */
    public static EffectInfo getEffect(int effectId) {
        EffectInfo effectInfo = null;

        switch (effectId) {
            case 1:
                effectInfo = new EffectInfo("effect01001.png", 0, 2, 5,
                        new int[]{50, 50, 50,
                                500, 50});
                break;
            case 2:
                effectInfo = new EffectInfo("effect01002.png", 0, 2, 5,
                        new int[]{50, 50, 50,
                                500, 50});
                break;
            case 3:
                effectInfo = new EffectInfo("effect01003.png", 0, 2, 5,
                        new int[]{50, 50, 50,
                                500, 50});
                break;
            case 4:
                effectInfo = new EffectInfo("effect01004.png", 0, 2, 5,
                        new int[]{50, 50, 50,
                                500, 50});
                break;
            case 5:
                effectInfo = new EffectInfo("effect01005.png", 0, 2, 5,
                        new int[]{50, 50, 50,
                                500, 50});
                break;
            case 6:
                effectInfo = new EffectInfo("effect01006.png", 0, 2, 5,
                        new int[]{50, 50, 50,
                                500, 50});
                break;
            case 7:
                effectInfo = new EffectInfo("effect01007.png", 0, 2, 5,
                        new int[]{50, 50, 50,
                                500, 50});
                break;
            case 8:
                // Ids 8 and 12 give every step the same value of 100.
                effectInfo = new EffectInfo("effect01008.png", 1, 1, 5,
                        new int[]{100, 100, 100,
                                100, 100});
                break;
            case 9:
                effectInfo = new EffectInfo("effect01009.png", 2, 2, 5,
                        new int[]{80, 80, 80,
                                80, 50});
                break;
            case 10:
                effectInfo = new EffectInfo("effect01010.png", 1, 2, 4,
                        new int[]{70, 70, 70,
                                70});
                break;
            case 11:
                effectInfo = new EffectInfo("effect01011.png", 1, 2, 10,
                        new int[]{50, 50, 50,
                                50, 50, 50, 50,
                                50, 50, 50});
                break;
            case 12:
                effectInfo = new EffectInfo("effect01012.png", 1, 1, 5,
                        new int[]{100, 100, 100,
                                100, 100});
                break;
            case 13:
                effectInfo = new EffectInfo("effect01013.png", 1, 3, 5,
                        new int[]{150, 150, 150,
                                150, 150});
                break;
            case 14:
                effectInfo = new EffectInfo("effect01014.png", 0, 2, 5,
                        new int[]{50, 50, 50,
                                500, 50});
                break;
        }

        return effectInfo;
    }

    /**
     * Returns the field itself rather than a copy. Numbers don't follow field order: 4 gives
     * dataTable11, 31 gives dataTable9 and 110 gives dataTable78. Numbers 13, 15, 17 to 19, 30,
     * 33, 36, 37, 54 and 100 have cases that return null. Numbers 3, 78 and 114, and any number
     * outside 0 to 118, have no case and also return null.
     */
    public final byte[] getTable(int tableIndex) {
        byte[] tableData = null;

        // The result keeps its initial null unless a case assigns it.
        switch (tableIndex) {
            case 0:
                tableData = dataTable1;
                break;
            case 1:
                tableData = dataTable2;
                break;
            case 2:
                tableData = dataTable3;
                break;
            case 4:
                tableData = dataTable11;
                break;
            case 5:
                tableData = dataTable4;
                break;
            case 6:
                tableData = dataTable5;
                break;
            case 7:
                tableData = dataTable6;
                break;
            case 8:
                tableData = dataTable7;
                break;
            case 9:
                tableData = dataTable8;
                break;
            case 10:
                tableData = dataTable10;
                break;
            case 11:
                tableData = dataTable21;
                break;
            case 12:
                tableData = dataTable12;
                break;
            case 13:
                // A case that only breaks leaves tableData null, the same as a number with no
                // case.
                break;
            case 14:
                tableData = dataTable22;
                break;
            case 15:
                break;
            case 16:
                tableData = dataTable13;
                break;
            case 17:
                break;
            case 18:
                break;
            case 19:
                break;
            case 20:
                tableData = dataTable23;
                break;
            case 21:
                tableData = dataTable24;
                break;
            case 22:
                tableData = dataTable25;
                break;
            case 23:
                tableData = dataTable28;
                break;
            case 24:
                tableData = dataTable30;
                break;
            case 25:
                tableData = dataTable31;
                break;
            case 26:
                tableData = dataTable35;
                break;
            case 27:
                tableData = dataTable29;
                break;
            case 28:
                tableData = dataTable32;
                break;
            case 29:
                tableData = dataTable33;
                break;
            case 30:
                break;
            case 31:
                // The this. prefix changes nothing, because dataTable9 is an instance field either
                // way.
                tableData = this.dataTable9;
                break;
            case 32:
                tableData = dataTable41;
                break;
            case 33:
                break;
            case 34:
                tableData = dataTable14;
                break;
            case 35:
                tableData = dataTable15;
                break;
            case 36:
                break;
            case 37:
                break;
            case 38:
                tableData = dataTable44;
                break;
            case 39:
                tableData = dataTable45;
                break;
            case 40:
                tableData = dataTable26;
                break;
            case 41:
                tableData = dataTable80;
                break;
            case 42:
                tableData = dataTable81;
                break;
            case 43:
                tableData = dataTable82;
                break;
            case 44:
                tableData = dataTable83;
                break;
            case 45:
                tableData = dataTable84;
                break;
            case 46:
                tableData = dataTable85;
                break;
            case 47:
                tableData = dataTable86;
                break;
            case 48:
                tableData = dataTable36;
                break;
            case 49:
                tableData = dataTable37;
                break;
            case 50:
                tableData = dataTable38;
                break;
            case 51:
                tableData = dataTable16;
                break;
            case 52:
                tableData = dataTable39;
                break;
            case 53:
                tableData = dataTable40;
                break;
            case 54:
                break;
            case 55:
                tableData = dataTable46;
                break;
            case 56:
                tableData = dataTable47;
                break;
            case 57:
                tableData = dataTable48;
                break;
            case 58:
                tableData = dataTable87;
                break;
            case 59:
                tableData = dataTable17;
                break;
            case 60:
                tableData = dataTable49;
                break;
            case 61:
                tableData = dataTable50;
                break;
            case 62:
                tableData = dataTable51;
                break;
            case 63:
                tableData = dataTable88;
                break;
            case 64:
                tableData = dataTable52;
                break;
            case 65:
                tableData = dataTable89;
                break;
            case 66:
                tableData = dataTable90;
                break;
            case 67:
                tableData = dataTable91;
                break;
            case 68:
                tableData = dataTable92;
                break;
            case 69:
                tableData = dataTable93;
                break;
            case 70:
                tableData = dataTable94;
                break;
            case 71:
                tableData = dataTable95;
                break;
            case 72:
                tableData = dataTable96;
                break;
            case 73:
                tableData = dataTable97;
                break;
            case 74:
                tableData = dataTable98;
                break;
            case 75:
                tableData = dataTable99;
                break;
            case 76:
                tableData = dataTable100;
                break;
            case 77:
                tableData = dataTable101;
                break;
            // There is no case 78, so 78 returns null.
            case 79:
                tableData = dataTable102;
                break;
            case 80:
                tableData = dataTable103;
                break;
            case 81:
                tableData = dataTable54;
                break;
            case 82:
                tableData = dataTable55;
                break;
            case 83:
                tableData = dataTable56;
                break;
            case 84:
                tableData = dataTable18;
                break;
            case 85:
                tableData = dataTable34;
                break;
            case 86:
                tableData = dataTable27;
                break;
            case 87:
                tableData = dataTable57;
                break;
            case 88:
                tableData = dataTable58;
                break;
            case 89:
                tableData = dataTable59;
                break;
            case 90:
                tableData = dataTable60;
                break;
            case 91:
                tableData = dataTable61;
                break;
            case 92:
                tableData = dataTable62;
                break;
            case 93:
                tableData = dataTable63;
                break;
            case 94:
                tableData = dataTable64;
                break;
            case 95:
                tableData = dataTable65;
                break;
            case 96:
                tableData = dataTable66;
                break;
            case 97:
                tableData = dataTable67;
                break;
            case 98:
                tableData = dataTable68;
                break;
            case 99:
                tableData = dataTable69;
                break;
            case 100:
                break;
            case 101:
                tableData = dataTable70;
                break;
            case 102:
                tableData = dataTable71;
                break;
            case 103:
                tableData = dataTable72;
                break;
            case 104:
                tableData = dataTable73;
                break;
            case 105:
                tableData = dataTable74;
                break;
            case 106:
                tableData = dataTable75;
                break;
            case 107:
                tableData = dataTable76;
                break;
            case 108:
                tableData = dataTable77;
                break;
            case 109:
                tableData = dataTable79;
                break;
            case 110:
                tableData = dataTable78;
                break;
            case 111:
                tableData = dataTable19;
                break;
            case 112:
                tableData = dataTable20;
                break;
            case 113:
                tableData = dataTable42;
                break;
            // There is no case 114, so 114 returns null.
            case 115:
                tableData = dataTable43;
                break;
            case 116:
                tableData = dataTable104;
                break;
            case 117:
                tableData = dataTable105;
                break;
            case 118:
                tableData = dataTable53;
                break;
        }

        return tableData;
    }

    /**
     * Each table's length is fixed here, so code reading a table from getTable must stay within
     * it. dataTable1 has 7 entries and is returned for number 0. Ability.checkFlag also indexes it
     * by ability id, so those ids must run from 0 to 6.
     */
    public byte[] dataTable1 = new byte[7];
    /**
     * dataTable2 and dataTable3 are returned for numbers 1 and 2. dataTable4 to dataTable8 are
     * returned for 5 to 9.
     */
    public byte[] dataTable2 = new byte[3];
    public byte[] dataTable3 = new byte[7];
    public byte[] dataTable4 = new byte[8];
    public byte[] dataTable5 = new byte[10];
    public byte[] dataTable6 = new byte[6];
    public byte[] dataTable7 = new byte[6];
    public byte[] dataTable8 = new byte[5];

    /**
     * dataTable9 has four bytes and is returned only for number 31. dataTable10 is returned for
     * number 10.
     */
    public byte[] dataTable9 = new byte[4];
    public byte[] dataTable10 = new byte[6];

    /**
     * dataTable11 through dataTable20 hold one byte each and are returned for numbers 4, 12, 16,
     * 34, 35, 51, 59, 84, 111 and 112, in that order.
     */
    public byte[] dataTable11 = new byte[1];
    public byte[] dataTable12 = new byte[1];
    public byte[] dataTable13 = new byte[1];
    public byte[] dataTable14 = new byte[1];
    public byte[] dataTable15 = new byte[1];
    public byte[] dataTable16 = new byte[1];
    public byte[] dataTable17 = new byte[1];
    public byte[] dataTable18 = new byte[1];
    public byte[] dataTable19 = new byte[1];
    public byte[] dataTable20 = new byte[1];

    /**
     * dataTable21 is returned for 11 and dataTable22 for 14. dataTable23 to dataTable25 are
     * returned for 20 to 22.
     */
    public byte[] dataTable21 = new byte[13];
    public byte[] dataTable22 = new byte[26];
    public byte[] dataTable23 = new byte[6];
    public byte[] dataTable24 = new byte[9];
    public byte[] dataTable25 = new byte[6];
    /**
     * The next tables are scattered across numbers: 40, 86, 23, 27, 24, 25, 28, 29, 85 and 26
     * return dataTable26 through dataTable35 in turn.
     */
    public byte[] dataTable26 = new byte[7];
    public byte[] dataTable27 = new byte[9];
    public byte[] dataTable28 = new byte[19];
    public byte[] dataTable29 = new byte[4];
    public byte[] dataTable30 = new byte[16];
    public byte[] dataTable31 = new byte[24];
    public byte[] dataTable32 = new byte[5];
    public byte[] dataTable33 = new byte[6];
    public byte[] dataTable34 = new byte[3];
    public byte[] dataTable35 = new byte[15];
    /**
     * dataTable36 to dataTable38 are returned for 48 to 50, dataTable39 for 52, and dataTable40, a
     * single byte, for 53.
     */
    public byte[] dataTable36 = new byte[24];
    public byte[] dataTable37 = new byte[5];
    public byte[] dataTable38 = new byte[4];
    public byte[] dataTable39 = new byte[7];
    public byte[] dataTable40 = new byte[1];
    /**
     * dataTable41 is returned for 32, dataTable42 for 113 and dataTable43 for 115.
     */
    public byte[] dataTable41 = new byte[8];
    public byte[] dataTable42 = new byte[12];
    public byte[] dataTable43 = new byte[5];
    /**
     * dataTable44 and dataTable45 are returned for 38 and 39. dataTable46 to dataTable48 are
     * returned for 55 to 57.
     */
    public byte[] dataTable44 = new byte[3];
    public byte[] dataTable45 = new byte[6];
    public byte[] dataTable46 = new byte[7];

    public byte[] dataTable47 = new byte[5];
    public byte[] dataTable48 = new byte[6];

    /**
     * dataTable49 to dataTable51 are returned for 60 to 62, dataTable52 for 64, and dataTable53, a
     * single byte, for 118.
     */
    public byte[] dataTable49 = new byte[7];
    public byte[] dataTable50 = new byte[7];

    public byte[] dataTable51 = new byte[5];
    public byte[] dataTable52 = new byte[6];
    public byte[] dataTable53 = new byte[1];
    /**
     * dataTable54 to dataTable56 are returned for 81 to 83. At 33 bytes, dataTable56 is the
     * second-longest table.
     */
    public byte[] dataTable54 = new byte[4];

    public byte[] dataTable55 = new byte[8];
    public byte[] dataTable56 = new byte[33];
    /**
     * dataTable57 through dataTable69 are returned for numbers 87 through 99, each number being 30
     * more than the table's suffix.
     */
    public byte[] dataTable57 = new byte[17];
    public byte[] dataTable58 = new byte[5];
    public byte[] dataTable59 = new byte[7];
    public byte[] dataTable60 = new byte[4];
    public byte[] dataTable61 = new byte[6];
    public byte[] dataTable62 = new byte[12];
    public byte[] dataTable63 = new byte[5];
    public byte[] dataTable64 = new byte[5];
    public byte[] dataTable65 = new byte[13];
    public byte[] dataTable66 = new byte[12];
    public byte[] dataTable67 = new byte[5];
    public byte[] dataTable68 = new byte[13];
    public byte[] dataTable69 = new byte[7];
    /**
     * dataTable70 through dataTable77 are returned for 101 through 108.
     */
    public byte[] dataTable70 = new byte[7];
    public byte[] dataTable71 = new byte[4];
    public byte[] dataTable72 = new byte[5];
    public byte[] dataTable73 = new byte[7];
    public byte[] dataTable74 = new byte[8];
    public byte[] dataTable75 = new byte[7];
    public byte[] dataTable76 = new byte[6];
    public byte[] dataTable77 = new byte[8];
    /**
     * These two are swapped relative to their numbers: dataTable78 is returned for 110 and
     * dataTable79 for 109.
     */
    public byte[] dataTable78 = new byte[3];
    public byte[] dataTable79 = new byte[4];
    /**
     * dataTable80 through dataTable86 are returned for 41 through 47, and dataTable87, a single
     * byte, for 58.
     */
    public byte[] dataTable80 = new byte[16];
    public byte[] dataTable81 = new byte[14];
    public byte[] dataTable82 = new byte[15];
    public byte[] dataTable83 = new byte[14];
    public byte[] dataTable84 = new byte[16];
    public byte[] dataTable85 = new byte[18];
    public byte[] dataTable86 = new byte[9];
    public byte[] dataTable87 = new byte[1];
    /**
     * dataTable88 is returned for 63. dataTable89 through dataTable101 are returned for 65 through
     * 77, each number being 24 less than the suffix.
     */
    public byte[] dataTable88 = new byte[5];
    public byte[] dataTable89 = new byte[5];
    public byte[] dataTable90 = new byte[10];
    public byte[] dataTable91 = new byte[11];
    public byte[] dataTable92 = new byte[13];
    public byte[] dataTable93 = new byte[8];
    public byte[] dataTable94 = new byte[10];
    public byte[] dataTable95 = new byte[12];
    public byte[] dataTable96 = new byte[7];
    public byte[] dataTable97 = new byte[7];
    public byte[] dataTable98 = new byte[17];
    public byte[] dataTable99 = new byte[7];
    public byte[] dataTable100 = new byte[10];
    public byte[] dataTable101 = new byte[8];
    /**
     * dataTable102 and dataTable103 are returned for 79 and 80.
     */
    public byte[] dataTable102 = new byte[15];
    public byte[] dataTable103 = new byte[8];
    /**
     * dataTable104, a single byte, is returned for 116. dataTable105 is returned for 117 and, at
     * 52 bytes, is the longest table.
     */
    public byte[] dataTable104 = new byte[1];
    public byte[] dataTable105 = new byte[52];


    /**
     * TT_LI is static and mutable and starts at 108. getTable does not read it.
     */
    public static int TT_LI = 108;
}
