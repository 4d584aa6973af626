/*
 * Reads the growth table once into a Hashtable keyed by role type, then turns a type and a level
 * into ten stats.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Hashtable;

/**
 * The growth table /file/growth: per role type ten base stats and ten gains per level, in the
 * order applyLevel assigns them.
 */
public final class StatCalc {
    public static StatCalc calc;
    public Hashtable growth = new Hashtable();

    /**
     * Loads on first call. If reading fails, the types read before the failure stay in the table.
     */
    public static StatCalc instance() {
        if (calc == null) {
            calc = new StatCalc();
            try {
                DataInputStream in = new DataInputStream(StatCalc.class.getResourceAsStream("/file/growth"));
                for (int count = in.readByte(); count > 0; --count) {
                    int type = in.readByte();
                    short[] row = new short[20];
                    for (int i = 0; i < row.length; ++i) {
                        row[i] = in.readShort();
                    }
                    calc.growth.put(Integer.valueOf(type), row);
                }
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return calc;
    }

    /**
     * Each stat is base plus gain times (level - 1): base 10 with gain 3 at level 5 gives 10 + 3 *
     * 4 = 22. roleType must be in the table.
     */
    public final int[] compute(int roleType, int level) {
        short[] row = (short[]) growth.get(Integer.valueOf(roleType));
        int[] stats = new int[10];
        for (int i = 0; i < stats.length; ++i) {
            stats[i] = row[i] + row[10 + i] * (level - 1);
        }
        return stats;
    }
}
